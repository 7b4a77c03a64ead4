package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.VideoHelpFragment;

public class DealerVideoHelpActivity extends NavDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishRequested = true;

        if (getCurrentFragment() == null) {
            showFragment(new VideoHelpFragment(), false, false);
        }
    }
}
