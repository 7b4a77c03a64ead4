/*
 * Shows the booking confirmation step, built from the search, contract, card and chosen extras
 * passed in the starting intent. On creation it broadcasts a finish-activity action. It then adds
 * a BookingConfirmFragment when none is current, and registers a receiver that closes this screen
 * when a side-menu click is broadcast; onDestroy unregisters that receiver. Back presses are
 * blocked with a toast until the fragment reports that the booking response has arrived.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.BookingConfirmFragment;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

import java.util.ArrayList;

public class BookingConfirmActivity extends NavDrawerActivity {

    /**
     * The key is prefixed with the canonical class name, so it cannot clash with the enum-named
     * extras read below.
     */
    public static final String useInsuranceKey = BookingConfirmActivity.class.getCanonicalName() + ".KEY_IS_USE_INSURANCE";

    private BroadcastReceiver sideMenuReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Broadcasts the finish-activity action so screens listening for it can close; this class
        // registers no receiver for that action.
        sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_FINISH_ACTIVITY"));

        // The extras are read and a fragment is built only when no fragment is current; otherwise
        // the existing one is kept.
        if (getCurrentFragment() == null && getIntent() != null) {
            CarSearchProperties carSearchProperties = getIntent().getParcelableExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
            CarSearchResultItem carSearchResultItem = getIntent().getParcelableExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name());
            ContractResult contractResult = getIntent().getParcelableExtra(IntentExtraKey.CONTRACT_RESULT.name());
            CreditCardInfo creditCardInfo = getIntent().getParcelableExtra(IntentExtraKey.CREDIT_CARD_INFO.name());
            ArrayList selectedSpecialItems = getIntent().getParcelableArrayListExtra(IntentExtraKey.SELECTED_SPECIAL_ITEMS.name());
            boolean isUseInsurance = getIntent().getBooleanExtra(useInsuranceKey, false);

            showFragment(BookingConfirmFragment.newInstance(carSearchProperties, carSearchResultItem, contractResult, creditCardInfo, selectedSpecialItems), false, false);
        }

        // Any broadcast carrying the side-menu item id extra closes this screen, whatever the id
        // value is.
        sideMenuReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.hasExtra("hotels.car.rentals.flights.ukasoft.EXTRA_KEY_SIDE_MENU_ITEM_ID")) {
                    finish();
                }
            }
        };

        // The receiver is registered in onCreate and unregistered in onDestroy, so each instance
        // registers and unregisters exactly once.
        registerReceiver(sideMenuReceiver, new IntentFilter("hotels.car.rentals.flights.ukasoft.ACTION_SIDE_MENU_ITEM_CLICKED"));
    }

    @Override
    public void onBackPressed() {
        // The lookup uses the fragment's simple class name as its tag; if no fragment carries that
        // tag, the result is null and back works normally.
        BookingConfirmFragment fragment = (BookingConfirmFragment) getSupportFragmentManager().findFragmentByTag(BookingConfirmFragment.class.getSimpleName());

        // Back is ignored, with only a toast, while the request has no response; once
        // isBookingRequestReceived is true, or the fragment is missing, normal back handling runs.
        if (fragment != null && !fragment.isBookingRequestReceived) {
            // toast "Please wait"
            Toast.makeText(this, R.string.toast_message_please_wait_we_are_confirming_your_booking, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sideMenuReceiver);
    }
}
