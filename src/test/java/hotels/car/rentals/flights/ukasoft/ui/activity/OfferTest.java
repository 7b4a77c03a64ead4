/*
 * Reads the offer of the first JFK search result from the server and drives
 * CarDetailsAndUserInfoActivity with it. The package-visible helpers searchItem and contract call
 * ApiService directly through the shared RetrofitClient. DriverAndCardTest and PaymentTest reuse
 * them to start later screens without clicking through the search. The test checks the Next label,
 * the car model on the first card, the taxes dialog and that Next starts UserInfoActivity with a
 * contract of the same system.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarContractResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarResultsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarContractRequest;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The offer of a search result, read from the server, and Next to the driver's details.
 */
public class OfferTest extends AppTest {

    /** The cheapest car at JFK for tomorrow, as the search screen gets it (car 101, card needed). */
    static CarSearchResultItem searchItem() throws Exception {
        // Only pickup code and system are sent and the first returned item is taken, so which car
        // is used depends on the order the server returns.
        final Map<String, String> query = new HashMap<>();
        query.put("pickup_code", "JFK");
        query.put("system", "our");
        // execute runs the call on the calling thread, so the result is ready when this method
        // returns.
        final GetCarResultsResponse response = RetrofitClient.getInstance().retrofit.create(ApiService.class)
                .getResults(query).execute().body();
        return response.getData().getCarSearchResultItems().get(0);
    }

    /**
     * CarContractRequest builds the same query map the app sends for this item; the call is run
     * synchronously and the contract result taken from its body.
     */
    static ContractResult contract(CarSearchResultItem item) throws Exception {
        final GetCarContractResponse response = RetrofitClient.getInstance().retrofit.create(ApiService.class)
                .getContract(new CarContractRequest(RuntimeEnvironment.getApplication(), item).getQueryMap())
                .execute().body();
        return response.getCarGetContract().getContractResult();
    }

    @Test
    public void offerLoadsAndNextOpensDriverDetails() throws Exception {
        final CarSearchResultItem item = searchItem();
        // Only the search item and session start are given; the screen fetches the contract
        // itself, which Next then passes on.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailsAndUserInfoActivity.class)
                .putExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) item)
                .putExtra(IntentExtraKey.BEGIN_SESSION_IN_MILLISECOND.name(), System.currentTimeMillis());
        final CarDetailsAndUserInfoActivity activity = launch(CarDetailsAndUserInfoActivity.class, intent);
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Both counts are needed: the adapter can have items before the list has laid out a child
        // to read the model from.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // system "our" asks for a booking request; the first card names the car
        assertEquals(activity.getString(R.string.button_title_request_to_book),
                ((TextView) activity.findViewById(R.id.buttonNext)).getText().toString());
        final TextView model = list.getChildAt(0).findViewById(R.id.textViewCarModel);
        assertEquals(true, model.getText().toString().contains("Corolla"));

        // the charges card opens the taxes and fees
        int charges = 0;
        // Steps through positions until the adapter reports view type 3; scrolling there gets that
        // card bound so its info button can be found.
        while (list.getAdapter().getItemViewType(charges) != 3) {
            charges++;
        }
        list.scrollToPosition(charges);
        waitFor(() -> list.findViewById(R.id.infoTaxesAndFeesDetails) != null);
        list.findViewById(R.id.infoTaxesAndFeesDetails).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(true, ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog()))
                .getMessage().toString().startsWith("Taxes: $"));

        activity.findViewById(R.id.buttonNext).performClick();
        final Intent next = nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The contract the screen fetched is handed on as a Parcelable extra, and its system must
        // match the search item's.
        final ContractResult contract = next.getParcelableExtra(IntentExtraKey.CONTRACT_RESULT.name());
        assertNotNull(contract);
        assertEquals(item.getSystem(), contract.getSystem());
    }
}
