package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Dealer screen: it closes when the dealer logs out (ACTION_DEALER_LOG_OUT).
 */
public class LogOutActivity extends NavDrawerActivity {
    private final BroadcastReceiver logOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(logOutReceiver, new IntentFilter("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOG_OUT"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logOutReceiver);
    }
}
