/*
 * Hosts the customer details form. On first creation it unpacks the search properties, the chosen
 * result item and a contract result from the intent into CarUserInfoFragment. It reports the
 * session start passed in the intent through getLastResultTime.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.os.Bundle;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarUserInfoFragment;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

/**
 * In this activity we collect additional customer info.
 */
public class UserInfoActivity extends SessionActivity
{
    /**
     * Session start taken from the BEGIN_SESSION_IN_MILLISECOND extra, or 0 when the extra is
     * missing. It is read from the intent on every creation, so it survives recreation without
     * saved state.
     */
    private long beginSessionMillis;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        toolbarActivityTransparent = true;
        if (getIntent() != null)
        {
            beginSessionMillis = getIntent().getLongExtra(IntentExtraKey.BEGIN_SESSION_IN_MILLISECOND.name(), 0L);
        }
        // Other extras are read and the fragment added only on first creation; after that the fragment
        // manager restores the fragment.
        if (savedInstanceState == null && getIntent() != null)
        {
            final CarSearchProperties searchProperties = getIntent().getParcelableExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
            final CarSearchResultItem searchResultItem = getIntent().getParcelableExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name());
            final ContractResult contractResult = getIntent().getParcelableExtra(IntentExtraKey.CONTRACT_RESULT.name());

            // An extra that is absent arrives as null and is passed to the fragment as it is.
            replaceFragment(CarUserInfoFragment.newInstance(searchProperties, contractResult, searchResultItem),
                    false, false);
        }
    }

    @Override
    public final long getLastResultTime()
    {
        return beginSessionMillis;
    }
}
