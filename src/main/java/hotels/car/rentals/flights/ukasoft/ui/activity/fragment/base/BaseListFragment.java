package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.google.android.material.snackbar.Snackbar;

/**
 * ListFragment base of the list screens (CarBaseListFragment, the chat lists): the host's action
 * bar and one current snackbar, as BaseSupportMapFragment gives the map screens.
 */
public class BaseListFragment extends ListFragment {

    private Snackbar snackbar;

    /**
     * The host must be an AppCompatActivity.
     */
    public ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public void showCurrentSnackbar() {
        if (snackbar != null) {
            snackbar.show();
        }
    }
}
