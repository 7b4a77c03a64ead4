package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.DealerVideoHelpFragment;

public class DealerVideoHelpActivity extends NavDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishRequested = true;

        if (getCurrentFragment() == null) {
            showFragment(new DealerVideoHelpFragment(), false, false);
        }
    }
}
