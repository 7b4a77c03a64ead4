package hotels.car.rentals.flights.ukasoft.ui.activity.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hotels.car.rentals.flights.ukasoft.R;

/**
 * Root of the app's activities: hosts one fragment at a time in R.id.layout_fragment_container,
 * tagged with its class's simple name, and tells fragments whether the screen is resumed.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Null until the first resume.
     */
    public Boolean isResumed;

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    public boolean isActivityVisible() {
        return isResumed != null && isResumed;
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
    }

    /**
     * Puts the fragment in place of the current one; with addToBackStack, Back returns to it.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        String tag = fragment.getClass().getSimpleName();
        transaction.replace(R.id.layout_fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        showFragment(fragment, addToBackStack, animate);
    }

    public void navigateTo(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, true);
    }
}
