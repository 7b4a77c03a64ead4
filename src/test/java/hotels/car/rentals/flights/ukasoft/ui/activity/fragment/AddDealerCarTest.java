package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarResultsResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarSearchResultsRequest;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarsListResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarsListRequest;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.GalleryPhotoAdapterModel;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerCarDetailsActivity;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddDealerCarTest extends DealerAppTest {

    @Test
    public void addsACarWithItsPhotoAndPricesAndTheDealerSeesItListed() throws Exception {
        signIn("newcomer@dealers.example", "newcomer123");
        // The file server takes the seeded FTP account only.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(
                "preferences_key_ftp_server", "ftp://ftp-user:FTP_PASSWORD_PLACEHOLDER@127.0.0.1:" + server.ftpPort()).commit();
        final DealerCarDetailsActivity activity = launch(DealerCarDetailsActivity.class, new Intent());

        // 1 of 4: the lists come from dealer.json.
        final View form = step(activity, CompanyCarDetailsFragment.class);
        waitFor(() -> ((Spinner) form.findViewById(R.id.spinnerCarType)).getAdapter() != null);
        choose(form, R.id.spinnerCarType, "SUV");
        choose(form, R.id.spinnerCarMake, "Ford");
        choose(form, R.id.spinnerCompanyYear, "2024");
        choose(form, R.id.spinnerCompanyDoors, "5");
        choose(form, R.id.spinnerCompanyPassengers, "7");
        choose(form, R.id.spinnerCarTransmission, activity.getString(R.string.text_view_title_auto_transmission));
        ((EditText) form.findViewById(R.id.editTextCompanyCarExample)).setText("Ford Explorer");
        form.findViewById(R.id.buttonAddPhoto).performClick();

        // 2 of 4: a photo from the gallery, cropped, uploaded to the file server.
        final View media = step(activity, CarPhotoVideoFragment.class);
        final GridView grid = media.findViewById(R.id.dynamicGridViewPictures);
        pickPhoto(activity, grid);
        waitFor(() -> ((GalleryPhotoAdapterModel) grid.getAdapter().getItem(0)).isUploadComplete());
        media.findViewById(R.id.buttonNext).performClick();
        answerDialog(BUTTON_NEGATIVE); // skip more photos
        answerDialog(BUTTON_NEGATIVE); // skip the video

        // 3 of 4: prices.
        final View prices = step(activity, DealerCarPriceFragment.class);
        choose(prices, R.id.spinner_company_currency, activity.getResources().getStringArray(R.array.currencies)[1]);
        prices.findViewById(R.id.radio_button_day).performClick();
        ((EditText) prices.findViewById(R.id.edit_text_car_price_per_day)).setText("55");
        ((EditText) prices.findViewById(R.id.edit_text_car_taxes)).setText("8");
        prices.findViewById(R.id.radio_button_no_cancellation_fees).performClick();
        prices.findViewById(R.id.radio_button_do_not_required).performClick();
        prices.findViewById(R.id.radio_button_unlimited_mileage).performClick();
        prices.findViewById(R.id.button_next).performClick();

        // 4 of 4: the summary shows the prices entered and submits the car; "OK" on the success
        // question closes the screen.
        final View summary = step(activity, DealerCarSummaryFragment.class);
        waitFor(() -> summary.findViewById(R.id.textViewCarBasePrice) != null);
        assertEquals("$55.00 /" + activity.getString(R.string.text_title_base_type_daily) + " 8.00 USD",
                text(summary, R.id.textViewCarBasePrice) + " " + text(summary, R.id.textViewCarBasePriceCaptionRate) + " "
                        + text(summary, R.id.textViewCarTotalPrice) + " " + text(summary, R.id.textViewCarDueNowPrice));
        assertEquals(activity.getString(R.string.unlimited), text(summary, R.id.textViewMileageDetails));
        summary.findViewById(R.id.buttonSubmit).performClick();
        answerDialog(BUTTON_NEGATIVE);
        waitFor(activity::isFinishing);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED".equals(i.getAction())));

        final List<DealerCarDetails> cars = ((GetCarsListResponse) call(new GetCarsListRequest(
                RuntimeEnvironment.getApplication(), AppPreferences.getDealerDetails())).getBody()).getDealerCarDetailsList();
        assertEquals(1, cars.size());
        final DealerCarDetails car = cars.get(0);
        assertEquals("SUV 2024 Ford Ford Explorer 7 55.0 USD true",
                car.getCarTypeName() + " " + car.getYear() + " " + car.getMake() + " " + car.getCarExample() + " "
                        + car.getPassengers() + " " + car.getPricePerDay() + " " + car.getCurrency() + " " + car.isAutomaticTransmission());
        assertTrue(car.getImages().get(0).startsWith("http://files.example/"));
    }

    @Test
    public void editingChecksRequiredFieldsAndPricesAndANotAvailableCarIsNoLongerOffered() throws Exception {
        signIn("harbour@partners.example", "harbour-pass1");
        assertTrue(offeredInLosAngeles().contains("402"));
        final DealerCarDetailsActivity activity = DeleteDealerCarTest.openCar("402");
        final View form = step(activity, CompanyCarDetailsFragment.class);
        waitFor(() -> "Economy".equals(((Spinner) form.findViewById(R.id.spinnerCarType)).getSelectedItem()));
        choose(form, R.id.spinnerCarAvailable, activity.getString(R.string.text_title_company_car_not_available));
        form.findViewById(R.id.buttonAddPhoto).performClick();
        step(activity, CarPhotoVideoFragment.class).findViewById(R.id.buttonNext).performClick();
        answerDialog(BUTTON_NEGATIVE);
        answerDialog(BUTTON_NEGATIVE);

        // A surcharge needs its price description.
        final View prices = step(activity, DealerCarPriceFragment.class);
        prices.findViewById(R.id.button_next).performClick();
        assertEquals(activity.getString(R.string.toast_message_field_should_not_be_empty, "Price description"), dialogMessage());
        ((EditText) prices.findViewById(R.id.edit_text_car_price_description)).setText("Fuel not included");
        // A fixed price alone passes the form, but the server wants a daily or hourly price.
        prices.findViewById(R.id.radio_button_fixed).performClick();
        ((EditText) prices.findViewById(R.id.edit_text_car_fixed_price)).setText("120");
        prices.findViewById(R.id.button_next).performClick();
        step(activity, DealerCarSummaryFragment.class).findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> activity.getString(R.string.api_error_unknown).equals(snackbar(activity)));
        assertTrue(activity.getCurrentFragment() instanceof DealerCarSummaryFragment);

        activity.onBackPressed();
        final View again = step(activity, DealerCarPriceFragment.class);
        again.findViewById(R.id.radio_button_day).performClick();
        ((EditText) again.findViewById(R.id.edit_text_car_price_per_day)).setText("40");
        again.findViewById(R.id.button_next).performClick();
        step(activity, DealerCarSummaryFragment.class).findViewById(R.id.buttonSubmit).performClick();
        waitFor(() -> activity.getString(R.string.snackbar_message_car_details_were_edited).equals(snackbar(activity)));
        tapSnackbarAction(activity);
        waitFor(activity::isFinishing);
        assertFalse(offeredInLosAngeles().contains("402"));
    }

    /** Car ids a customer's search at LAX for tomorrow finds. */
    private static List<String> offeredInLosAngeles() {
        final CarSearchProperties search = new CarSearchProperties();
        search.setPickUpLocationCode("LAX");
        search.setPickUpTimeInMillisecond(System.currentTimeMillis() + 86_400_000L);
        search.setDropOffTimeInMillisecond(System.currentTimeMillis() + 3 * 86_400_000L);
        final CarSearchResult result = ((GetCarResultsResponse) call(new CarSearchResultsRequest(
                RuntimeEnvironment.getApplication(), search, "our003")).getBody()).getData();
        return result.getCarSearchResultItems().stream().map(CarSearchResultItem::getId).collect(Collectors.toList());
    }

    /** The view of the add-car step on screen, once it is the current one. */
    static View step(DealerCarDetailsActivity activity, Class<?> type) throws InterruptedException {
        waitFor(() -> type.isInstance(activity.getCurrentFragment()) && activity.getCurrentFragment().isResumed());
        return activity.getCurrentFragment().getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void choose(View root, int spinnerId, String item) throws InterruptedException {
        final Spinner spinner = root.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        waitFor(() -> item.equals(spinner.getSelectedItem()));
    }

    /** Slot 0 → "choose from existing" → the gallery returns a photo → ucrop returns its crop → upload. */
    private static void pickPhoto(Activity activity, GridView grid) throws Exception {
        final File photo = File.createTempFile("car", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);

        grid.performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowDialog.reset();
        final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        final Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        final Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(photo.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());

        final Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FtpUploaderService.class, upload).create().startCommand(0, 1);
    }
}
