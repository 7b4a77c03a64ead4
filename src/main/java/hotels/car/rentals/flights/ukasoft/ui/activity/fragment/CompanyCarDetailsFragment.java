/*
 * Runs the first step of a dealer's car form. Spinners pick the car type, year, make, doors,
 * passengers, transmission and availability, and two free-text fields hold an example and a
 * description. Loading goes through loaders: the add-car configuration request fills the spinner
 * lists, and only when a car id was passed does a second request fetch that car so its values
 * preselect the spinners. Each spinner sits behind a text view; the text views hold the values
 * that get saved. For an existing car, the options menu starts deletion through two chained
 * dialogs whose results return via onActivityResult.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarByIdResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetAddCarConfigurationRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarByIdRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAddCarConfiguration;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarDetailsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.DeleteDealerCarFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click, spinner-selection and loader callback, so one instance handles every view
 * event and both API requests, telling them apart by view or loader id.
 */
public class CompanyCarDetailsFragment extends CarDetailsFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, androidx.loader.app.LoaderManager.LoaderCallbacks
{
    /**
     * Argument key for the car id, prefixed with the class's simple name so it stays distinct from
     * other keys in the same Bundle.
     */
    private static final String dealerCarIdKey = CompanyCarDetailsFragment.class.getSimpleName() + ".KEY_DEALER_CAR_ID";

    /**
     * Id of the car being edited. It is null when a new car is being added, and isEditing depends
     * only on this.
     */
    private String                      dealerCarId;
    /**
     * Configuration returned by the first loader; its dealer URLs supply most of the spinner
     * lists.
     */
    private DealerAddCarConfiguration dealerConfiguration;
    /**
     * Item lists behind the spinners. Type, year, make, doors and passengers come from the server
     * configuration; transmission and availability come from local string arrays. All of them are
     * empty lists when the configuration has no dealer URLs.
     */
    private ArrayList<String>               carTypeNames;
    private ArrayList<String>               yearNames;
    private ArrayList<String>               makeNames;
    private ArrayList<String>               doorsNames;
    private ArrayList<String>               passengersNames;
    private ArrayList<String>               availableNames;
    private List<String>                  transmissionNames;

    /**
     * Text views shown in place of the spinners. onItemSelected copies each spinner's choice into
     * its text view, and saveCarDetails reads these text views, not the spinners.
     */
    private TextView editTextCarType;
    private TextView editTextCarAvailable;
    private TextView editTextCarTransmission;
    private Spinner  spinnerTransmission;
    private Spinner  spinnerCarType;
    private Spinner  spinnerAvailable;
    private TextView editTextDoors;
    private TextView editTextPassengers;
    private TextView editTextYear;
    private TextView editTextCarMake;
    private Spinner  spinnerCarMake;
    private Spinner  spinnerDoors;
    private Spinner  spinnerPassengers;
    private Spinner  spinnerYear;
    private FloatingEditText editTextCarDescription;
    private FloatingEditText editTextCarExample;
    /**
     * Positions to preselect, worked out by selectSpinnerPositions. They stay 0 until set, and
     * become -1 when a value is not in its list, which setSpinnerSelection then skips.
     */
    private int carTypeIndex;
    private int yearIndex;
    private int makeIndex;
    private int doorsIndex;
    private int passengersIndex;
    private int transmissionIndex;
    private int availableIndex;
    /**
     * Counts how many times in a row the current loader has been restarted after isUnauthorized
     * reported true. It is passed back into that check and reset to 0 on the next answer that is
     * not unauthorized.
     */
    private int retryCount     = 0;

    public CompanyCarDetailsFragment() {}

    /**
     * Creates the fragment and stores the car id in its arguments, so onCreate can read it back
     * after a recreation. Passing null yields the add-a-new-car mode.
     */
    public static CompanyCarDetailsFragment newInstance(String carId)
    {
        CompanyCarDetailsFragment fragment = new CompanyCarDetailsFragment();
        Bundle args = new Bundle();
        args.putString(dealerCarIdKey, carId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is always enabled, but onCreateOptionsMenu only adds the delete item when a car
        // id is present.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Without arguments dealerCarId stays null, so the fragment behaves as if adding a new
        // car.
        if (args != null) dealerCarId = args.getString(dealerCarIdKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.company_car_details_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The photo button doubles as the "next" action; onClick validates the spinners before
        // moving on.
        view.findViewById(R.id.buttonAddPhoto).setOnClickListener(this);
        // Edit Texts
        editTextCarExample = (FloatingEditText) view.findViewById(R.id.editTextCompanyCarExample);
        editTextCarDescription = (FloatingEditText) view.findViewById(R.id.editTextCompanyCarDescription);
        editTextCarType = (TextView) view.findViewById(R.id.editTextCompanyCarType);
        editTextCarAvailable = (TextView) view.findViewById(R.id.editTextCompanyCarAvailable);
        editTextCarTransmission = (TextView) view.findViewById(R.id.editTextCompanyCarTransmission);
        editTextDoors = (TextView) view.findViewById(R.id.editTextCompanyDoors);
        editTextPassengers = (TextView) view.findViewById(R.id.editTextCompanyPassengers);
        editTextYear = (TextView) view.findViewById(R.id.editTextCompanyYear);
        editTextCarMake = (TextView) view.findViewById(R.id.editTextCompanyCarMake);
        // Spinners
        spinnerCarType = (Spinner) view.findViewById(R.id.spinnerCarType);
        spinnerAvailable = (Spinner) view.findViewById(R.id.spinnerCarAvailable);
        spinnerTransmission = (Spinner) view.findViewById(R.id.spinnerCarTransmission);
        spinnerDoors = (Spinner) view.findViewById(R.id.spinnerCompanyDoors);
        spinnerPassengers = (Spinner) view.findViewById(R.id.spinnerCompanyPassengers);
        spinnerYear = (Spinner) view.findViewById(R.id.spinnerCompanyYear);
        spinnerCarMake = (Spinner) view.findViewById(R.id.spinnerCarMake);
        // Set on click listeners
        editTextCarType.setOnClickListener(this);
        editTextCarAvailable.setOnClickListener(this);
        editTextYear.setOnClickListener(this);
        editTextCarMake.setOnClickListener(this);
        editTextDoors.setOnClickListener(this);
        editTextPassengers.setOnClickListener(this);
        editTextCarTransmission.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.company_activity_title_1_of_4, "Bebas_Neue_Bold.ttf"));
        // Starts the load chain. restartLoader drops any earlier result, so the configuration is
        // fetched again each time the activity is created, and onLoadFinished continues from
        // there.
        getLoaderManager().restartLoader(R.id.loader_id_get_add_car_configuration, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the delete confirmation opened from the options menu, and code 1 is
        // the delete request dialog opened from code 0, so a deletion needs both steps in that
        // order.
        switch (requestCode) {

            case 0:

                // Needs the host's car details for the id, so the request dialog is skipped if the
                // host holds none.
                if (resultCode == Activity.RESULT_OK && getHostCarDetails() != null)
                {
                    DeleteDealerCarFragment dialog = DeleteDealerCarFragment.newInstance(getString(R.string.dialog_title_dealer_delete_car), getString(R.string.dialog_message_dealer_delete_car), getHostCarDetails().getId());
                    // Target code 1 routes the delete request's outcome back into the second case
                    // below.
                    dialog.setTargetFragment(this, 1);
                    dialog.show(getFragmentManager(), DeleteDealerCarFragment.class.getSimpleName());
                }

                break;
            case 1:

                // On success, the activity is closed and a broadcast tells listeners that a dealer
                // car was deleted. Result code 100 carrying a CallResult extra is shown as an API
                // error instead; any other code does nothing.
                if (resultCode == Activity.RESULT_OK)
                {
                    getActivity().finish();
                    getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_CAR_DELETED"));
                }
                else if (resultCode == 100 && data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT))
                    showApiError((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT));

                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each text-view id opens its spinner via performClick. The photo button falls to the last
        // case, which validates the form.
        switch (view.getId())
        {
            case R.id.editTextCompanyCarType:

                spinnerCarType.performClick();
                break;
            case R.id.editTextCompanyCarAvailable:

                spinnerAvailable.performClick();
                break;
            case R.id.editTextCompanyCarTransmission:

                spinnerTransmission.performClick();
                break;
            case R.id.editTextCompanyYear:

                spinnerYear.performClick();
                break;
            case R.id.editTextCompanyCarMake:

                spinnerCarMake.performClick();
                break;
            case R.id.editTextCompanyDoors:

                spinnerDoors.performClick();
                break;
            case R.id.editTextCompanyPassengers:

                spinnerPassengers.performClick();
                break;
            case R.id.buttonAddPhoto:
                // Position 0 counts as no choice, so each list's first entry acts as a prompt.
                // Checks run in order (type, year, make, doors, passengers, transmission), and
                // only the first empty field gets an error dialog, named by its current text.
                // Availability and the free-text fields are not checked.
                boolean validated = true;

                if (spinnerCarType.getSelectedItemPosition() == 0)
                {
                    validated = false;
                    showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, editTextCarType.getText().toString()));
                }
                else if (spinnerYear.getSelectedItemPosition() == 0)
                {
                    validated = false;
                    showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, editTextYear.getText().toString()));
                }
                else if (spinnerCarMake.getSelectedItemPosition() == 0)
                {
                    validated = false;
                    showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, editTextCarMake.getText().toString()));
                }
                else if (spinnerDoors.getSelectedItemPosition() == 0)
                {
                    validated = false;
                    showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, editTextDoors.getText().toString()));
                }
                else if (spinnerPassengers.getSelectedItemPosition() == 0)
                {
                    validated = false;
                    showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, editTextPassengers.getText().toString()));
                }
                else if (spinnerTransmission.getSelectedItemPosition() == 0)
                {
                    validated = false;
                    showErrorDialog(getString(R.string.toast_message_field_should_not_be_empty, editTextCarTransmission.getText().toString()));
                }

                if (validated)
                {
                    // Only an existing car is written back to the host's details here. A new car
                    // moves to the photo step with nothing saved by this fragment.
                    if (isEditing()) saveCarDetails(getHostCarDetails());
                    getHostActivity().showFragment(CarPhotoVideoFragment.newInstance(), true, false);
                }

                break;
        }
    }

    @Override
    public final androidx.loader.content.Loader<CallResult> onCreateLoader(int id, Bundle args)
    {
        switch (id)
        {
            case R.id.loader_id_get_add_car_configuration:

                return new ApiLoader(getContext().getApplicationContext(), new GetAddCarConfigurationRequest());
            case R.id.loader_id_get_dealer_car_by_id:

                // Reads dealerCarId at creation time, so this loader is only started after
                // onCreate has set the id, from the configuration branch when isEditing is true.
                return new ApiLoader(getContext().getApplicationContext(), new GetCarByIdRequest(getContext().getApplicationContext(), dealerCarId));
        }

        return null;
    }

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader loader, Object data)
    {
        CallResult result = (CallResult) data;
        // When isUnauthorized reports true, the else branch bumps retryCount and restarts the same
        // loader id. Otherwise the counter resets and the result is handled by loader id.
        if (!isUnauthorized(result, retryCount))
        {
            retryCount = 0;
            switch (loader.getId())
            {
                case R.id.loader_id_get_add_car_configuration:

                    // A body of the expected type counts as success even if it carries no dealer
                    // URLs; in that case every list becomes empty, so the spinners show nothing
                    // and validation cannot pass.
                    if(result != null && result.getBody() != null && result.getBody() instanceof DealerAddCarConfiguration)
                    {
                        dealerConfiguration = (DealerAddCarConfiguration) result.getBody();
                        if (dealerConfiguration != null && dealerConfiguration.getDealerUrls() != null)
                        {
                            carTypeNames = dealerConfiguration.getDealerUrls().getCarTypeNameArray();
                            doorsNames = dealerConfiguration.getDealerUrls().getDoorsArray();
                            passengersNames = dealerConfiguration.getDealerUrls().getPassengersArray();
                            makeNames = dealerConfiguration.getDealerUrls().getMakeArray();
                            yearNames = dealerConfiguration.getDealerUrls().getYearArray();
                            // Transmission and availability lists come from local resources. New
                            // ArrayList copies are made because Arrays.asList returns a fixed-size
                            // view.
                            transmissionNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.car_transmissions)));
                            availableNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.car_available)));
                        }
                        else
                        {
                            carTypeNames = new ArrayList<>();
                            availableNames = new ArrayList<>();
                            doorsNames = new ArrayList<>();
                            passengersNames = new ArrayList<>();
                            makeNames = new ArrayList<>();
                            yearNames = new ArrayList<>();
                            transmissionNames = new ArrayList<>();
                        }
                        // When editing, the spinners are not set up yet. The second loader fetches
                        // the car and its branch does the setup, so positions are computed against
                        // lists that are already filled.
                        if (isEditing()) getLoaderManager().restartLoader(R.id.loader_id_get_dealer_car_by_id, null, this);
                        else
                        {
                            // For a new car, positions come from the inherited carDetails. If it
                            // is null, every index stays 0 and each spinner opens on its first
                            // entry.
                            selectSpinnerPositions(carDetails);
                            setupSpinnerAdapters();
                            showCarExampleAndDescription(carDetails);
                            showContent();
                        }
                        // Returning here skips the failure handling below, which runs only when
                        // the body is missing or of another type.
                        return;
                    }

                    // Failure path: the progress view is hidden. An error dialog and a snackbar
                    // appear only when the result carries an error; otherwise the screen is left
                    // without content.
                    if (progressLayout != null) progressLayout.setVisibility(View.GONE);

                    if (result != null && result.error != null)
                    {
                        showErrorWithReport(result.error.getMessage());
                        showUnknownErrorSnackbar();
                    }

                    break;
                case R.id.loader_id_get_dealer_car_by_id:

                    if(result != null && result.getBody() != null && result.getBody() instanceof GetCarByIdResponse)
                    {
                        GetCarByIdResponse carById = (GetCarByIdResponse) result.getBody();
                        // The status is compared case-insensitively with "success". Any other
                        // status shows the snackbar and leaves the content hidden.
                        if ("success".equalsIgnoreCase(carById.getResultStatus()))
                        {
                            if (isEditing())
                            {
                                DealerCarDetails dealerCar = carById.getDealerCarDetails();
                                // Stores the fetched car on the host first, then reads it back
                                // through getHostCarDetails. Spinner positions, adapters and the
                                // free-text fields are thus filled from the host's copy, which
                                // saveCarDetails later updates.
                                if (isEditing()) detailsHost.setDealerCarDetails(dealerCar);
                                selectSpinnerPositions(getHostCarDetails());
                                setupSpinnerAdapters();
                                showCarExampleAndDescription(getHostCarDetails());
                                showContent();
                            }
                            return;
                        }
                        else showUnknownErrorSnackbar();
                        return;
                    }

                    if (progressLayout != null)
                    {
                        progressLayout.setVisibility(View.GONE);
                    }

                    if (result != null && result.error != null)
                    {
                        showErrorWithReport(result.error.getMessage());
                        showUnknownErrorSnackbar();
                    }

                    break;

            }
        }
        else
        {
            // Reloads the same request. retryCount lets isUnauthorized see how many retries came
            // before on the next answer.
            retryCount++;
            getLoaderManager().restartLoader(loader.getId(), null, this);
        }
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {}

    @Override
    public final void saveCarDetails(DealerCarDetails dealerCarDetails)
    {
        if(dealerCarDetails != null)
        {
            dealerCarDetails.setCarTypeName(editTextCarType.getText().toString());
            try
            {
                dealerCarDetails.setYear(Integer.valueOf(editTextYear.getText().toString()));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                dealerCarDetails.setYear(0);
            }
            dealerCarDetails.setMake(editTextCarMake.getText().toString());
            dealerCarDetails.setCarExample(editTextCarExample.getText().toString());
            dealerCarDetails.setCarDescription(editTextCarDescription.getText().toString());
            try
            {
                dealerCarDetails.setDoors(Integer.valueOf(editTextDoors.getText().toString()));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                dealerCarDetails.setDoors(0);
            }
            try
            {
                dealerCarDetails.setPassengers(Integer.valueOf(editTextPassengers.getText().toString()));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                dealerCarDetails.setPassengers(0);
            }
            // Transmission and availability are set by comparing the shown text case-insensitively
            // with resource strings. Text matching neither leaves the existing flag unchanged.
            if (getString(R.string.text_view_title_manual_transmission).equalsIgnoreCase(editTextCarTransmission.getText().toString()))
                dealerCarDetails.setIsAutomaticTransmission(false);
            else if (getString(R.string.text_view_title_auto_transmission).equalsIgnoreCase(editTextCarTransmission.getText().toString()))
                dealerCarDetails.setIsAutomaticTransmission(true);

            if (getString(R.string.text_title_company_car_not_available).equalsIgnoreCase(editTextCarAvailable.getText().toString()))
                dealerCarDetails.setIsCarAvailable(false);
            else if (getString(R.string.text_title_company_car_available).equalsIgnoreCase(editTextCarAvailable.getText().toString()))
                dealerCarDetails.setIsCarAvailable(true);
        }
    }

    @Override
    public final boolean isEditing()
    {
        // A car id was passed through newInstance, so an existing car is being changed rather than
        // a new one added.
        return dealerCarId != null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Copies the selected item's text into the text view paired with this spinner. That text
        // is what validation names in its errors and what saveCarDetails stores, so the pairing of
        // spinner and text view ids must stay in step.
        if (parent != null)
        {
            switch (parent.getId())
            {
                case R.id.spinnerCarType:

                    editTextCarType.setText((String) parent.getSelectedItem());
                    break;
                case R.id.spinnerCarAvailable:

                    editTextCarAvailable.setText((String) parent.getSelectedItem());
                    break;
                case R.id.spinnerCarTransmission:

                    editTextCarTransmission.setText((String) parent.getSelectedItem());
                    break;
                case R.id.spinnerCompanyDoors:

                    editTextDoors.setText((String) parent.getSelectedItem());
                    break;
                case R.id.spinnerCompanyPassengers:

                    editTextPassengers.setText((String) parent.getSelectedItem());
                    break;
                case R.id.spinnerCompanyYear:

                    editTextYear.setText((String) parent.getSelectedItem());
                    break;
                case R.id.spinnerCarMake:

                    editTextCarMake.setText((String) parent.getSelectedItem());
                    break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Only an existing car can be deleted, so a new car's menu gets no delete item.
        if (isEditing()) inflater.inflate(R.menu.delete_car, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.dealer_delete_car)
        {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.dialog_title_delete_car), getString(R.string.dialog_message_delete_car));
            // Request code 0 sends the confirmation result to onActivityResult, which then opens
            // the actual delete request.
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), MessageDialog.class.getSimpleName());

            return true;
        }
        else return super.onOptionsItemSelected(item);
    }

    private static void setSpinnerSelection(Spinner spinner, int position)
    {
        // -1 is what List.indexOf returns for a value not in the list. Skipping it leaves the
        // spinner on the adapter's default first entry.
        if (position != -1) spinner.setSelection(position);
    }

    private void showUnknownErrorSnackbar()
    {
        // The snackbar stays until dismissed, and its OK action pops the back stack, leaving this
        // screen. getView must be non-null, so it is only called after onViewCreated.
        Snackbar.make(getView(), R.string.dialog_message_unknown_error, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.snackbar_action_title_ok, new View.OnClickListener() {

                    @Override
                    public final void onClick(View view)
                    {
                        getFragmentManager().popBackStack();
                    }
                }).setActionTextColor(Color.RED).show();
    }

    private void showCarExampleAndDescription(DealerCarDetails carDetails)
    {
        // Null details, such as a new car with no inherited data, leave both free-text fields as
        // laid out.
        if (carDetails != null)
        {
            editTextCarExample.setText(carDetails.getCarExample());
            editTextCarDescription.setText(carDetails.getCarDescription());
        }
    }

    /**
     * Turns stored values into list positions by string match. A year of 2015 matches the entry
     * "2015"; a value not in the list gives -1. Lists that are null keep the previous index.
     */
    private void selectSpinnerPositions(DealerCarDetails carDetails)
    {
        if (carDetails != null)
        {
            if (carTypeNames != null) carTypeIndex = carTypeNames.indexOf(carDetails.getCarTypeName());

            if (yearNames != null) yearIndex = yearNames.indexOf(String.valueOf(carDetails.getYear()));

            if (makeNames != null) makeIndex = makeNames.indexOf(String.valueOf(carDetails.getMake()));

            if (doorsNames != null) doorsIndex = doorsNames.indexOf(String.valueOf(carDetails.getDoors()));

            if (passengersNames != null) passengersIndex = passengersNames.indexOf(String.valueOf(carDetails.getPassengers()));

            // Transmission is not looked up by text: automatic maps to position 2 and manual to 1.
            // These positions must match the order of the car_transmissions string array.
            if (transmissionNames != null && carDetails.isAutomaticTransmission() != null) transmissionIndex = (carDetails.isAutomaticTransmission() ? 2 : 1);

            // Availability is matched by looking up the resource string for its state. A null flag
            // keeps the previous index.
            if (availableNames != null && carDetails.isCarAvailable() != null)
                availableIndex = availableNames.indexOf(carDetails.isCarAvailable() ? getString(R.string.text_title_company_car_available) : getString(R.string.text_title_company_car_not_available));
        }
    }

    /**
     * Each spinner gets an adapter over its list, then its preselected position, then this
     * fragment as listener. All lists must be non-null here, which both load paths guarantee
     * before calling.
     */
    private void setupSpinnerAdapters()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, carTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCarType.setAdapter(adapter);
        setSpinnerSelection(spinnerCarType, carTypeIndex);
        spinnerCarType.setOnItemSelectedListener(this);

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, yearNames);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerYear.setAdapter(adapter);
        setSpinnerSelection(spinnerYear, yearIndex);
        spinnerYear.setOnItemSelectedListener(this);

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, makeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCarMake.setAdapter(adapter);
        setSpinnerSelection(spinnerCarMake, makeIndex);
        spinnerCarMake.setOnItemSelectedListener(this);

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, doorsNames);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerDoors.setAdapter(adapter);
        setSpinnerSelection(spinnerDoors, doorsIndex);
        spinnerDoors.setOnItemSelectedListener(this);

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, passengersNames);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerPassengers.setAdapter(adapter);
        setSpinnerSelection(spinnerPassengers, passengersIndex);
        spinnerPassengers.setOnItemSelectedListener(this);

        // Transmission and availability use the locally built lists, so with a configuration
        // lacking dealer URLs they are empty like the others.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, transmissionNames);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerTransmission.setAdapter(stringArrayAdapter);
        setSpinnerSelection(spinnerTransmission, transmissionIndex);
        spinnerTransmission.setOnItemSelectedListener(this);

        stringArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, availableNames);
        stringArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerAvailable.setAdapter(stringArrayAdapter);
        setSpinnerSelection(spinnerAvailable, availableIndex);
        spinnerAvailable.setOnItemSelectedListener(this);
    }
}
