/*
 * Deletes a car from its details screen: the car is opened by id, the test waits for its details,
 * then clicks the delete menu item and confirms the dialog. One account deletes one of its three
 * cars and waits for the list to drop to two and a completion snackbar. The other account deletes
 * the car on the server first, so the screen's delete ends in the unknown-error snackbar and the
 * screen stays open.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.DeleteCarRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCarDetailsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeleteDealerCarTest extends DealerAppTest {

    @Test
    public void deletesTheOpenCarAndTheCarListDropsIt() throws Exception {
        signIn("metro@partners.example", "metro-pass1");
        final DealerPersonalCenterActivity centre = launch(DealerPersonalCenterActivity.class, new Intent());
        final RecyclerView list = DealerMyCarsTest.carsList(centre);
        // Waits for the signed-in account's three cars, so the later count of two reflects the
        // delete.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        final DealerCarDetailsActivity car = deleteCar("301");
        waitFor(car::isFinishing);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && centre.getString(R.string.snackbar_message_delete_car_completed).equals(snackbar(centre)));
    }

    @Test
    public void aDeleteTheServerRefusesLeavesTheCarOpen() throws Exception {
        signIn("harbour@partners.example", "harbour-pass1");
        final DealerCarDetailsActivity car = openCar("401");
        // Deleted meanwhile from another device: the server no longer knows the car.
        call(new DeleteCarRequest(RuntimeEnvironment.getApplication(), "401"));
        deleteFrom(car);
        waitFor(() -> car.getString(R.string.api_error_unknown).equals(snackbar(car)));
        assertFalse(car.isFinishing());
    }

    private static DealerCarDetailsActivity deleteCar(String carId) throws Exception {
        final DealerCarDetailsActivity car = openCar(carId);
        deleteFrom(car);
        return car;
    }

    static DealerCarDetailsActivity openCar(String carId) throws Exception {
        final DealerCarDetailsActivity car = launch(DealerCarDetailsActivity.class,
                new Intent().putExtra(DealerCarDetailsActivity.carIdKey, carId));
        // Waits until the details have loaded, so the menu click acts on a loaded car.
        waitFor(() -> car.getDealerCarDetails() != null);
        return car;
    }

    private static void deleteFrom(DealerCarDetailsActivity car) throws Exception {
        // Clicks the delete item in the options menu, then confirms the dialog it opens with the
        // positive button.
        shadowOf(car).clickMenuItem(R.id.dealer_delete_car);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }
}
