/*
 * A NavDrawerActivity that registers a receiver for the dealer log-out broadcast in onCreate,
 * finishes itself when that broadcast arrives, and unregisters the receiver in onDestroy.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
        IntentFilter logOutFilter = new IntentFilter("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOG_OUT");
        // From API 33 a runtime-registered receiver can declare whether other apps may reach it;
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logOutReceiver, logOutFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logOutReceiver, logOutFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; without it the destroyed activity would
        // leak its receiver.
        unregisterReceiver(logOutReceiver);
    }
}
