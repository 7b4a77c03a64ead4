/*
 * Closes a dealer-only screen when the app broadcasts the dealer log-out action, by keeping a
 * receiver registered for the activity's lifetime.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * <p>
 * Base class for activities that only for Dealer role.
 * </p>
 */

public class BaseDealerActivity extends BaseBackStackActivity
{
    /**
     * Registered in onCreate and unregistered in onDestroy; keeping it in a field lets that same
     * instance be removed.
     */
    private BroadcastReceiver finishActivityBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // when log out, user cannot access to this activity, just finish it
        finishActivityBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                finish();
            }
        };
        IntentFilter logOutFilter = new IntentFilter("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOG_OUT");
        // The overload with a flag exists from API 33; RECEIVER_NOT_EXPORTED stops the receiver
        // from getting broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(finishActivityBroadcastReceiver, logOutFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(finishActivityBroadcastReceiver, logOutFilter);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without this, the registered receiver would keep the destroyed activity referenced, and
        // the system reports it as leaked.
        unregisterReceiver(finishActivityBroadcastReceiver);
    }
}
