/*
 * Opens the contract step for a chosen car by passing the search properties and the result item
 * from the starting intent to a ContractFragment. It also keeps the session start time passed in
 * the intent and reports it through the getLastResultTime hook of SessionActivity.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.ContractFragment;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

public class CarDetailsAndUserInfoActivity extends SessionActivity {

    /**
     * Session start in milliseconds, taken from the intent; it stays 0 when the extra is missing
     * or there is no intent.
     */
    private long beginSessionMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishRequested = true;

        if (getIntent() != null) {
            // This is read even when a fragment already exists, so a recreated screen gets the
            // value again from the same intent.
            beginSessionMillis = getIntent().getLongExtra(IntentExtraKey.BEGIN_SESSION_IN_MILLISECOND.name(), 0L);

            if (getCurrentFragment() == null) {
                showFragment(
                        ContractFragment.newInstance(
                                (CarSearchProperties) getIntent().getParcelableExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name()),
                                (CarSearchResultItem) getIntent().getParcelableExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name())
                        ),
                        false,
                        false
                );
            }
        }
    }

    @Override
    public final long getLastResultTime() {
        // Returns the start time passed in by the caller, not a time recorded by this screen.
        return beginSessionMillis;
    }
}
