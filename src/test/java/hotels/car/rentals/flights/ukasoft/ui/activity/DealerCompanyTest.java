/*
 * Tests the dealer's company set-up. Before each test, a seeded dealer without a company signs in,
 * a gallery activity is registered to answer image picks, and the set-up screen opens on its
 * details step. Steps are driven by typing, clicking Next and answering the activities the screen
 * starts for a result. pickLogo also runs the upload service itself, because a service start in
 * these tests is only recorded. The tests check the company saved on the server, the placed
 * location, the business-hours picker, the refusal of an empty name and a failed upload.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import androidx.fragment.app.Fragment;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.api.model.base.Airport;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.DealerCompanyDetailsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.DealerCompanyLocationFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.DealerPersonalCenterFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.SearchLocationFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DealerCompanyTest extends DealerAppTest {
    /**
     * Replaced before every test by openCompanySetUp, which launches a new set-up screen.
     */
    private DealerCompanyActivity activity;

    /**
     * The seed's dealer without a company, on the first step of the company set-up, with a gallery
     * app to pick the logo from.
     */
    @Before
    public void openCompanySetUp() throws Exception {
        signIn("newcomer@dealers.example", "newcomer123");
        // as it was before an earlier test of this class set the company up
        AppPreferences.saveDealerDetails(new DealerDetails());
        // Without an activity resolving ACTION_GET_CONTENT for images, resolving the pick intent
        // finds nothing. This ResolveInfo gives the logo tap a target.
        final ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        activity = launch(DealerCompanyActivity.class, null);
        // The company field is awaited before any test types into it.
        waitFor(() -> activity.findViewById(R.id.editTextCompany) != null);
    }

    /**
     * Answers the activity the screen started for a result.
     */
    private void answer(Intent data) {
        // Takes the latest activity started for a result and delivers RESULT_OK with the given
        // data to the screen. It fails if nothing was started.
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /**
     * Picks a logo and runs the upload the screen starts.
     */
    private DealerDetails pickLogo() throws Exception {
        final File logo = new File(activity.getCacheDir(), "logo.png");
        // The file gets a few bytes of content so the upload has something to send.
        Files.write(logo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        click(activity, R.id.imageDealerLogo);
        answer(new Intent().setData(Uri.fromFile(logo)));
        // The upload intent is picked out from other service starts by its component class.
        final Intent upload = startedService(intent -> intent.getComponent().getClassName().equals(FtpUploaderService.class.getName()));
        // startCommand(0, 1) runs the service with flags 0 and start id 1. The details fragment's
        // DealerDetails is returned so the caller can wait for its logo field.
        Robolectric.buildService(FtpUploaderService.class, upload).create().startCommand(0, 1);
        return ((DealerCompanyDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DealerCompanyDetailsFragment.class.getSimpleName())).getDealerDetails();
    }

    @Test
    public void theCompanyIsSetUpWithItsUploadedLogo() throws Exception {
        type(activity, R.id.editTextCompany, "Harbour Cars");
        type(activity, R.id.editTextCompanyPhoneNumber, "+1 305 555 0199");
        final DealerDetails details = pickLogo();
        // The logo URL appears on the fragment's details only once the upload finishes, so the
        // test waits rather than asserts.
        waitFor(() -> details.getPartnerLogo() != null);
        click(activity, R.id.layoutLocation);
        final Airport miami = new Airport();
        miami.setAirportCode("MIA");
        miami.setAirportName("Miami International Airport");
        // The location picker's result is an Airport under the picker's extra key. MIA becomes the
        // pick-up code checked at the end.
        answer(new Intent().putExtra(SearchLocationFragment.EXTRA_NAME_PICKED_ITEM, miami));
        click(activity, R.id.buttonNext);

        waitFor(() -> activity.findViewById(R.id.editTextAddress) != null);
        type(activity, R.id.editTextAddress, "2100 NW 42nd Ave");
        type(activity, R.id.editTextCompanyCity, "Miami");
        type(activity, R.id.editTextCompanyStates, "FL");
        type(activity, R.id.editTextCompanyPostalCode, "33142");
        // The screen places the address on the map at the first edit after a pause of two seconds.
        Thread.sleep(2100);
        type(activity, R.id.editTextCompanyCountry, "United States");
        final Fragment location = activity.getSupportFragmentManager().findFragmentByTag(DealerCompanyLocationFragment.class.getSimpleName());
        // Next is clicked only after the location loaders finish, so the coordinates sent are
        // those of the placed address.
        waitFor(() -> !location.getLoaderManager().hasRunningLoaders());
        click(activity, R.id.buttonNext);

        waitFor(() -> activity.findViewById(R.id.buttonSubmit) != null);
        click(activity, R.id.buttonSubmit);
        waitFor(() -> dialogShows("Add your first car now?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        final Intent centre = startedActivity();
        assertEquals(DealerPersonalCenterActivity.class.getName(), centre.getComponent().getClassName());
        // The details are read back from the server rather than preferences, so the checks see
        // what was submitted. The address was placed at 25.76, -80.19 within 0.01.
        final DealerDetails saved = dealerDetails(AppPreferences.getDealerCookie()).body().getDealerDetails();
        assertEquals("Harbour Cars", saved.getPartnerName());
        assertEquals("MIA", saved.getPickupCode());
        assertEquals("2100 NW 42nd Ave", saved.getAddress());
        assertEquals(25.76, saved.getLatitude(), 0.01);
        assertEquals(-80.19, saved.getLongitude(), 0.01);
        assertTrue(saved.getPartnerLogo().startsWith(FtpUploaderService.FILE_HOST));
        // The logo URL is the file host followed by a path. Stripping the host gives the path
        // under the server's files directory, where the uploaded file must exist.
        assertTrue(Files.exists(server.filesDir().resolve(saved.getPartnerLogo().substring(FtpUploaderService.FILE_HOST.length()))));

        // The new company's personal centre opens; the dealer is not sent back to the set-up.
        final DealerPersonalCenterActivity personalCentre = launch(DealerPersonalCenterActivity.class, centre);
        // The activity is launched with the intent the set-up started.
        assertFalse(personalCentre.isFinishing());
        assertTrue(personalCentre.getCurrentFragment() instanceof DealerPersonalCenterFragment);
    }

    @Test
    public void aSavedPlaceIsKeptAndATypedAddressIsPlaced() throws Exception {
        // Signs in as a second dealer whose saved company already has a place. The screen opened
        // by openCompanySetUp is left alone and a new one is launched.
        signIn("palm@dealers.example", "palm12345");
        final DealerCompanyActivity palm = launch(DealerCompanyActivity.class, null);
        waitFor(() -> palm.findViewById(R.id.editTextCompany) != null);
        // Clicking Next straight away reaches the location step with the saved values.
        click(palm, R.id.buttonNext);
        waitFor(() -> palm.findViewById(R.id.editTextAddress) != null);
        final DealerCompanyLocationFragment location = (DealerCompanyLocationFragment) palm.getSupportFragmentManager()
                .findFragmentByTag(DealerCompanyLocationFragment.class.getSimpleName());
        waitFor(() -> !location.getLoaderManager().hasRunningLoaders());
        final DealerDetails placed = new DealerDetails();
        // saveDealerDetails writes the fragment's current position into the given object. 25.7865
        // to four places is the saved latitude, kept rather than placed again.
        location.saveDealerDetails(placed);
        assertEquals(25.7865, placed.getLatitude(), 0.0001);

        // typed without a pause: the address is placed once the typing stops
        type(palm, R.id.editTextAddress, "233 S Wacker Dr");
        type(palm, R.id.editTextCompanyCity, "Chicago");
        type(palm, R.id.editTextCompanyStates, "IL");
        // idleFor moves the main looper's clock two seconds forward, running the delayed placing
        // without a real sleep. 41.88 within 0.01 is where the Chicago address is placed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !location.getLoaderManager().hasRunningLoaders());
        location.saveDealerDetails(placed);
        assertEquals(41.88, placed.getLatitude(), 0.01);
    }

    @Test
    public void theBusinessHoursPickedOnTheirScreenAreKept() throws Exception {
        click(activity, R.id.layoutBusinessTimes);
        waitFor(() -> activity.findViewById(R.id.buttonAddHours) != null);
        click(activity, R.id.layoutMondayFrom);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        final TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 7:30 in the open dialog, and the positive button reports it to the hours
        // screen.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(activity, R.id.buttonAddHours);

        // The expected text uses the device's time format, so it reads 7:30 AM or 07:30 depending
        // on the 12- or 24-hour setting.
        final Calendar opening = Calendar.getInstance();
        opening.set(Calendar.HOUR_OF_DAY, 7);
        opening.set(Calendar.MINUTE, 30);
        final String time = DateFormat.getTimeFormat(activity).format(opening.getTime());
        // The company field showing again means the hours screen is gone and step one is back; the
        // picked time must appear on it.
        waitFor(() -> activity.findViewById(R.id.editTextCompany) != null && shows(activity, time));
    }

    @Test
    public void aCompanyWithoutANameIsRefused() throws Exception {
        type(activity, R.id.editTextCompany, "");
        click(activity, R.id.buttonNext);

        // The refusal is the empty-field message with Company name filled in, shown in a dialog. A
        // null address field means the location step was never reached.
        waitFor(() -> dialogShows(activity.getString(R.string.toast_message_field_should_not_be_empty, "Company name")));
        assertNull(activity.findViewById(R.id.editTextAddress));
    }

    @Test
    public void aFailedLogoUploadIsShown() throws Exception {
        // Points the uploader's server preference at port 1 on the local host, so the upload
        // cannot connect there.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(FtpUploaderService.PREFERENCE_FTP_SERVER, "ftp://127.0.0.1:1/").commit();
        pickLogo();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure is reported in a toast beginning with this text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The upload of"));
    }
}
