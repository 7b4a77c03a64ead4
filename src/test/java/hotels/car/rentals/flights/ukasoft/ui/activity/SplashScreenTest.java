package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.LocationTimeFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashScreenTest extends AppTest {

    @Test
    public void launcherShowsSplashThenTheSearchScreen() {
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        assertEquals(SplashScreen.class.getName(), found.get(0).activityInfo.name);

        final SplashScreen splash = launch(SplashScreen.class, launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name));
        assertNull(nextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        final Intent next = nextStartedActivity();
        assertEquals(SelectLocationAndTimeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        final SelectLocationAndTimeActivity home = launch(SelectLocationAndTimeActivity.class, next);
        assertTrue(home.getCurrentFragment() instanceof LocationTimeFragment);
        assertNotNull(home.findViewById(R.id.floatingActionButtonSearchCars));
    }
}
