package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer's menu of the home screen opens the app's other screens.
 */
public class SideMenuTest extends AppTest {

    @Test
    public void menuRowsOpenTheirScreens() {
        final SelectLocationAndTimeActivity home = launch(SelectLocationAndTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocationAndTimeActivity.class));
        home.findViewById(R.id.layout_reservations).performClick();
        assertEquals(ReservationsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.layout_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.layout_login).performClick();
        assertEquals(DealerPersonalCenterActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
