/*
 * Shows a form for a dealer's car with two free-text fields and seven pickers, and lets the dealer
 * continue to the photo step or delete the car. Each picker is a TextView that opens a Spinner
 * when tapped; onItemSelected copies the chosen entry back into that TextView, and validation and
 * saving read the form from those TextViews and the spinner positions. onActivityCreated starts a
 * loader for the add-car configuration. Its result fills the option lists; in edit mode (a car id
 * was passed) it then starts a second loader for the car, and only after that builds the spinners
 * and fills the fields. Deleting takes two steps: a confirmation dialog, then a delete dialog,
 * each reporting back through onActivityResult.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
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

import com.material.widget.FloatingEditText;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarByIdResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetAddCarInformationRequest;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.dealer.GetCarByIdRequest;
import hotels.car.rentals.flights.ukasoft.model.DealerAddCarConfiguration;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerAddCarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.DeleteDealerCarFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements three callback interfaces, each dispatched by id: loader callbacks for both API
 * requests, clicks for the add-photo button and the seven picker text views, and item selection
 * for all seven spinners.
 */
public class DealerCarDetailsFragment extends DealerAddCarBaseFragment implements LoaderManager.LoaderCallbacks<CallResult>,
        View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Argument key for the car id, prefixed with the class name so it stays distinct from other
     * keys in the same arguments bundle.
     */
    private static final String KEY_DEALER_CAR_ID = DealerCarDetailsFragment.class.getSimpleName() + ".KEY_DEALER_CAR_ID";

    /**
     * Target-fragment request codes that let onActivityResult tell the confirmation dialog's
     * result (0) from the delete API dialog's result (1).
     */
    private static final int REQUEST_CODE_DELETE_CAR = 0;
    private static final int REQUEST_CODE_DEALER_DELETE_CAR = 1;

    private FloatingEditText editTextCompanyCarExample;
    private FloatingEditText editTextCompanyCarDescription;
    /**
     * These text views hold the form's picker values: onItemSelected writes the chosen entry into
     * them, and validation messages and saveDealerCarDetails read their text back.
     */
    private TextView editTextCompanyCarType;
    private TextView editTextCompanyCarAvailable;
    private TextView editTextCompanyCarTransmission;
    private TextView editTextCompanyDoors;
    private TextView editTextCompanyPassengers;
    private TextView editTextCompanyYear;
    private TextView editTextCompanyCarMake;

    /**
     * The spinners hold the option lists; isAllInformationValid checks their selected positions,
     * not the text views.
     */
    private Spinner spinnerCarType;
    private Spinner spinnerCarAvailable;
    private Spinner spinnerCarTransmission;
    private Spinner spinnerCompanyDoors;
    private Spinner spinnerCompanyPassengers;
    private Spinner spinnerCompanyYear;
    private Spinner spinnerCarMake;

    /**
     * Option lists for the spinners. Five come from the configuration response and two come from
     * string-array resources; initCarConfigurations sets all seven to empty lists when the
     * configuration has no data.
     */
    private ArrayList<String> carTypes;
    private ArrayList<String> carAvailables;
    private List<String> carTransmissions;
    private ArrayList<String> carDoors;
    private ArrayList<String> carPassengers;
    private ArrayList<String> carMakes;
    private ArrayList<String> carYears;

    private DealerAddCarConfiguration dealerAddCarConfiguration;
    /**
     * Non-null only when newInstance received a non-null id; isEditMode and the car-by-id request
     * both depend on it.
     */
    private String carId;
    /**
     * Number of consecutive retries. It is passed to isUnauthorized, increased before each restart
     * and reset to 0 once a result is accepted.
     */
    private int apiAttemptCount;

    /**
     * Spinner positions computed from the car details and applied in initSpinners. A value of -1
     * (from indexOf on a missing entry) leaves the spinner at its default, and a field that is
     * never set stays 0.
     */
    private int carTypesRestoredPosition;
    private int carYearRestoredPosition;
    private int carMakeRestoredPosition;
    private int carDoorsRestoredPosition;
    private int carPassengersRestoredPosition;
    private int carTransmissionRestoredPosition;
    private int carAvailableRestoredPosition;

    /**
     * A null carId gives add mode; any non-null id, including an empty string, gives edit mode.
     */
    public static DealerCarDetailsFragment newInstance(String carId) {
        DealerCarDetailsFragment fragment = new DealerCarDetailsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DEALER_CAR_ID, carId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called at all; the delete menu itself is only
        // inflated in edit mode.
        setHasOptionsMenu(true);

        // With no arguments, carId stays null and the fragment runs in add mode.
        Bundle args = getArguments();
        if (args != null) {
            carId = args.getString(KEY_DEALER_CAR_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2130903130, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any loader result arrives, because onLoadFinished reaches initSpinners
        // and updateViews, which use the fields set here.
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                2131231180,
                "Bebas_Neue_Bold.ttf"
        ));
        // initLoader reuses a loader with the same id if one exists, for example after a
        // configuration change, and redelivers its last result instead of sending the request
        // again.
        getLoaderManager().initLoader(2131689506, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The delete flow arrives here twice: first with the confirmation result, then with the
        // delete request's result.
        switch (requestCode) {
            case REQUEST_CODE_DELETE_CAR:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The edit details are only set after the car-by-id request succeeds, so a
                        // confirmation given before that starts no delete.
                        if (getEditDealerCarDetails() != null) {
                            DeleteDealerCarFragment dealerDeleteCarApiDialogFragment = DeleteDealerCarFragment.newInstance(
                                    getString(2131231634),
                                    getString(2131231602),
                                    getEditDealerCarDetails().getId()
                            );
                            // The dialog reports its outcome back to this fragment under
                            // REQUEST_CODE_DEALER_DELETE_CAR.
                            dealerDeleteCarApiDialogFragment.setTargetFragment(this, REQUEST_CODE_DEALER_DELETE_CAR);
                            dealerDeleteCarApiDialogFragment.show(getActivity().getSupportFragmentManager(), DeleteDealerCarFragment.class.getSimpleName());
                        }
                    break;

                    default:
                        break;
                }
                break;

            case REQUEST_CODE_DEALER_DELETE_CAR:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // finish only schedules the activity's destruction, so the activity can
                        // still send the broadcast on the next line.
                        getActivity().finish();
                        getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_CAR_DELETED"));
                    break;

                    // Result code 100 carries the failed CallResult under KEY_API_RESULT, and
                    // showApiError displays it; any other result code is ignored.
                    case 100:
                        if (data != null && data.hasExtra(BaseApiDialogFragment.KEY_API_RESULT)) {
                            showApiError((CallResult) data.getSerializableExtra(BaseApiDialogFragment.KEY_API_RESULT));
                        }
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonAddPhoto:
                // Nothing happens unless validation passes. In edit mode the form is written into
                // the edit details before moving to the photo step; in add mode nothing is saved
                // here.
                if (isAllInformationValid()) {
                    if (isEditMode()) {
                        saveDealerCarDetails(getEditDealerCarDetails());
                    }
                    getHostActivity().navigateTo(DealerCarVideoPhotoFragment.newInstance(), true);
                }
                break;

            // Each picker text view opens its spinner's dropdown, and the choice comes back
            // through onItemSelected.
            case R.id.editTextCompanyCarAvailable:
                spinnerCarAvailable.performClick();
                break;

            case R.id.editTextCompanyCarType:
                spinnerCarType.performClick();
                break;

            case R.id.editTextCompanyYear:
                spinnerCompanyYear.performClick();
                break;

            case R.id.editTextCompanyCarMake:
                spinnerCarMake.performClick();
                break;

            case R.id.editTextCompanyDoors:
                spinnerCompanyDoors.performClick();
                break;

            case R.id.editTextCompanyPassengers:
                spinnerCompanyPassengers.performClick();
                break;

            case R.id.editTextCompanyCarTransmission:
                spinnerCarTransmission.performClick();
                break;
        }
    }

    /**
     * Position 0 counts as "not chosen". Fields are checked in order (type, year, make, doors,
     * passengers, transmission), and the check stops at the first failure, so at most one dialog
     * appears. For example, with a type chosen and the year spinner at 0, the dialog is formatted
     * with the year text view's current text and the method returns false.
     */
    @Override
    public boolean isAllInformationValid() {
        boolean isInformationValid = true;

        if (spinnerCarType.getSelectedItemPosition() == 0) {
            showErrorDialog(getString(2131231138, editTextCompanyCarType.getText().toString()));
            isInformationValid = false;
        } else if (spinnerCompanyYear.getSelectedItemPosition() == 0) {
            showErrorDialog(getString(2131231138, editTextCompanyYear.getText().toString()));
            isInformationValid = false;
        } else if (spinnerCarMake.getSelectedItemPosition() == 0) {
            showErrorDialog(getString(2131231138, editTextCompanyCarMake.getText().toString()));
            isInformationValid = false;
        } else if (spinnerCompanyDoors.getSelectedItemPosition() == 0) {
            showErrorDialog(getString(2131231138, editTextCompanyDoors.getText().toString()));
            isInformationValid = false;
        } else if (spinnerCompanyPassengers.getSelectedItemPosition() == 0) {
            showErrorDialog(getString(2131231138, editTextCompanyPassengers.getText().toString()));
            isInformationValid = false;
        } else if (spinnerCarTransmission.getSelectedItemPosition() == 0) {
            showErrorDialog(getString(2131231138, editTextCompanyCarTransmission.getText().toString()));
            isInformationValid = false;
        }

        return isInformationValid;
    }

    @Override
    public void saveDealerCarDetails(DealerCarDetails dealerCarDetails) {
        if (dealerCarDetails != null) {
            /** Save required fields */
            dealerCarDetails.setCarTypeName(editTextCompanyCarType.getText().toString());
            try {
                dealerCarDetails.setYear(Integer.valueOf(editTextCompanyYear.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                dealerCarDetails.setYear(0);
            }
            dealerCarDetails.setMake(editTextCompanyCarMake.getText().toString());
            /** Save optional field input */
            dealerCarDetails.setCarExample(editTextCompanyCarExample.getText().toString());
            dealerCarDetails.setCarDescription(editTextCompanyCarDescription.getText().toString());

            try {
                dealerCarDetails.setDoors(Integer.valueOf(editTextCompanyDoors.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                dealerCarDetails.setDoors(0);
            }

            try {
                dealerCarDetails.setPassengers(Integer.valueOf(editTextCompanyPassengers.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                dealerCarDetails.setPassengers(0);
            }

            // Transmission and availability are matched case-insensitively against two string
            // resources each. Text that matches neither leaves the existing flag unchanged.
            if (getString(2131231861).equalsIgnoreCase(editTextCompanyCarTransmission.getText().toString())) {
                dealerCarDetails.setIsAutomaticTransmission(false);
            } else if (getString(2131231836).equalsIgnoreCase(editTextCompanyCarTransmission.getText().toString())) {
                dealerCarDetails.setIsAutomaticTransmission(true);
            }

            if (getString(2131231803).equalsIgnoreCase(editTextCompanyCarAvailable.getText().toString())) {
                dealerCarDetails.setIsCarAvailable(false);
            } else if (getString(2131231800).equalsIgnoreCase(editTextCompanyCarAvailable.getText().toString())) {
                dealerCarDetails.setIsCarAvailable(true);
            }
        }
    }

    @Override
    public boolean isEditMode() {
        return carId != null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Copies the selected entry into the matching text view. A Spinner also reports its
        // initial selection after its adapter and selection are set, which is how restored values
        // reach the text views. The cast holds because every list is a list of String.
        if (parent != null) {
            switch (parent.getId()) {
                case R.id.spinnerCarType:
                    editTextCompanyCarType.setText((String) parent.getSelectedItem());
                break;

                case R.id.spinnerCompanyYear:
                    editTextCompanyYear.setText((String) parent.getSelectedItem());
                break;

                case R.id.spinnerCarMake:
                    editTextCompanyCarMake.setText((String) parent.getSelectedItem());
                break;

                case R.id.spinnerCompanyDoors:
                    editTextCompanyDoors.setText((String) parent.getSelectedItem());
                break;

                case R.id.spinnerCompanyPassengers:
                    editTextCompanyPassengers.setText((String) parent.getSelectedItem());
                break;

                case R.id.spinnerCarTransmission:
                    editTextCompanyCarTransmission.setText((String) parent.getSelectedItem());
                break;

                case R.id.spinnerCarAvailable:
                    editTextCompanyCarAvailable.setText((String) parent.getSelectedItem());
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // carId is fixed in onCreate, so whether the delete menu appears never changes during the
        // fragment's life.
        if (isEditMode()) {
            inflater.inflate(2131820548, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            case R.id.dealer_delete_car:
                // Only opens a confirmation dialog; the actual delete starts in onActivityResult
                // when that dialog returns RESULT_OK.
                MessageDialogFragment twoWayDialogFragment = MessageDialogFragment.newInstance(getString(2131231636),
                        getString(2131231604));
                twoWayDialogFragment.setTargetFragment(this, REQUEST_CODE_DELETE_CAR);
                twoWayDialogFragment.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
                isConsumed = true;
            break;

            default:
                // Any other item is passed to the superclass, and its answer decides whether the
                // item is consumed.
                isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        ApiServiceAsyncTaskLoader apiServiceAsyncTaskLoader = null;
        switch (id) {
            case 2131689506:
                apiServiceAsyncTaskLoader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new GetAddCarInformationRequest());
            break;

            case 2131689520:
                apiServiceAsyncTaskLoader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(),
                        new GetCarByIdRequest(getContext().getApplicationContext(), carId));
                break;
        }
        return apiServiceAsyncTaskLoader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult response) {
        // isUnauthorized decides from the response and the attempt count whether to retry. Any
        // result that is not retried resets the counter, so the second loader starts from zero.
        if (!isUnauthorized(response, apiAttemptCount)) {
            apiAttemptCount = 0;

            switch (loader.getId()) {
                case 2131689506:
                    // The instanceof check rejects a body of any other type. On success the lists
                    // are filled first. Edit mode then chains the car-by-id loader and waits for
                    // it before building the spinners, while add mode builds them at once from
                    // getDealerCarDetails.
                    if (response != null && response.getBody() != null && response.getBody() instanceof DealerAddCarConfiguration) {
                        dealerAddCarConfiguration = (DealerAddCarConfiguration) response.getBody();
                        initCarConfigurations();
                        if (isEditMode()) {
                            getLoaderManager().initLoader(2131689520, null, this);
                        } else {
                            iniCurrentPositionInSpinners(getDealerCarDetails());
                            initSpinners();
                            updateViews(getDealerCarDetails());
                            showContent();
                        }
                    } else {
                        // On failure the progress view is hidden. The status and snackbar appear
                        // only if the response carries an error, so a null response or a wrong
                        // body without one just hides the progress.
                        if (progressLayout != null) {
                            progressLayout.setVisibility(View.GONE);
                        }
                        if (response != null && response.error != null) {
                            showStatus(response.error.getMessage(), 2130837805, null, null);
                            showUnknowErrorSnackBar();
                        }
                    }
                break;

                case 2131689520:
                    if (response != null && response.getBody() != null && response.getBody() instanceof GetCarByIdResponse) {
                        GetCarByIdResponse getCarByIdResponse = (GetCarByIdResponse) response.getBody();
                        // The status is compared case-insensitively to "success"; any other status
                        // shows the snackbar and leaves the form unfilled.
                        if ("success".equalsIgnoreCase(getCarByIdResponse.getResultStatus())) {
                            // The details are stored through setEditDealerCarDetails so that
                            // saving and the delete flow later use the same object.
                            if (isEditMode()) {
                                // edit mode
                                setEditDealerCarDetails(getCarByIdResponse.getDealerCarDetails());
                                // Positions must be computed before initSpinners applies them; the
                                // free-text fields are filled afterwards.
                                iniCurrentPositionInSpinners(getEditDealerCarDetails());
                                initSpinners();
                                updateViews(getEditDealerCarDetails());
                                showContent();
                            }
                        } else {
                            showUnknowErrorSnackBar();
                        }
                    } else {
                        if (progressLayout != null) {
                            progressLayout.setVisibility(View.GONE);
                        }
                        if (response != null && response.error != null) {
                            showStatus(response.error.getMessage(), 2130837805, null, null);
                            showUnknowErrorSnackBar();
                        }
                    }
                break;
            }
        } else {
            // restartLoader drops the previous result and runs the same request again, with the
            // increased count passed to the next isUnauthorized call.
            apiAttemptCount++;
            getLoaderManager().restartLoader(loader.getId(), null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {}

    private static void restoredSpinnerPositionFromHistory(Spinner spinner, int savedSpinnerSelectedPosition) {
        // -1 means the value was not found in the list, so the spinner keeps its default
        // selection.
        if (savedSpinnerSelectedPosition != -1) {
            spinner.setSelection(savedSpinnerSelectedPosition);
        }
    }

    private void showUnknowErrorSnackBar() {
        // The snackbar stays on screen until its action is tapped, and the action pops the back
        // stack to leave this screen.
        Snackbar.make(getView(), 2131230880, Snackbar.LENGTH_INDEFINITE).setAction(2131231762, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }).setActionTextColor(Color.RED).show();
    }

    /**
     * Binds every view field and routes taps on the seven picker text views to onClick.
     */
    private void initViews(View view) {
        view.findViewById(R.id.buttonAddPhoto).setOnClickListener(this);
        editTextCompanyCarExample = (FloatingEditText)view.findViewById(R.id.editTextCompanyCarExample);
        editTextCompanyCarDescription = (FloatingEditText)view.findViewById(R.id.editTextCompanyCarDescription);
        editTextCompanyCarType = (TextView)view.findViewById(R.id.editTextCompanyCarType);
        editTextCompanyCarAvailable = (TextView)view.findViewById(R.id.editTextCompanyCarAvailable);
        editTextCompanyCarTransmission = (TextView)view.findViewById(R.id.editTextCompanyCarTransmission);
        editTextCompanyDoors = (TextView)view.findViewById(R.id.editTextCompanyDoors);
        editTextCompanyPassengers = (TextView)view.findViewById(R.id.editTextCompanyPassengers);
        editTextCompanyYear = (TextView)view.findViewById(R.id.editTextCompanyYear);
        editTextCompanyCarMake = (TextView)view.findViewById(R.id.editTextCompanyCarMake);

        spinnerCarType = (Spinner)view.findViewById(R.id.spinnerCarType);
        spinnerCarAvailable = (Spinner)view.findViewById(R.id.spinnerCarAvailable);
        spinnerCarTransmission = (Spinner)view.findViewById(R.id.spinnerCarTransmission);
        spinnerCompanyDoors = (Spinner)view.findViewById(R.id.spinnerCompanyDoors);
        spinnerCompanyPassengers = (Spinner)view.findViewById(R.id.spinnerCompanyPassengers);
        spinnerCompanyYear = (Spinner)view.findViewById(R.id.spinnerCompanyYear);
        spinnerCarMake = (Spinner)view.findViewById(R.id.spinnerCarMake);

        editTextCompanyCarType.setOnClickListener(this);
        editTextCompanyCarAvailable.setOnClickListener(this);
        editTextCompanyYear.setOnClickListener(this);
        editTextCompanyCarMake.setOnClickListener(this);
        editTextCompanyDoors.setOnClickListener(this);
        editTextCompanyPassengers.setOnClickListener(this);
        editTextCompanyCarTransmission.setOnClickListener(this);
    }

    private void updateViews(DealerCarDetails dealerCarDetails) {
        // Only the two free-text fields are filled here; picker text views get their values
        // through onItemSelected once the spinners report a selection.
        if (dealerCarDetails != null) {
            editTextCompanyCarExample.setText(dealerCarDetails.getCarExample());
            editTextCompanyCarDescription.setText(dealerCarDetails.getCarDescription());
        }
    }

    private void initCarConfigurations() {
        // If the configuration or its dealer URLs object is null, all seven lists become empty and
        // every spinner shows no entries. The two resource arrays are copied into new ArrayLists.
        if (dealerAddCarConfiguration != null && dealerAddCarConfiguration.getDealerUrls() != null) {
            carTypes = dealerAddCarConfiguration.getDealerUrls().getCarTypeNameArray();
            carDoors = dealerAddCarConfiguration.getDealerUrls().getDoorsArray();
            carPassengers = dealerAddCarConfiguration.getDealerUrls().getPassengersArray();
            carMakes = dealerAddCarConfiguration.getDealerUrls().getMakeArray();
            carYears = dealerAddCarConfiguration.getDealerUrls().getYearArray();
            carTransmissions = new ArrayList<>(Arrays.asList(getResources()
                    .getStringArray(2131623939)));
            carAvailables = new ArrayList<>(Arrays.asList(getResources()
                    .getStringArray(2131623938)));
        } else {
            carTypes = new ArrayList<>();
            carAvailables = new ArrayList<>();
            carDoors = new ArrayList<>();
            carPassengers = new ArrayList<>();
            carMakes = new ArrayList<>();
            carYears = new ArrayList<>();
            carTransmissions = new ArrayList<>();
        }
    }

    /**
     * indexOf returns -1 for a value that is not in the list. Year, doors and passengers are
     * converted to String to match the list entries: year 2015 becomes "2015" and is looked up in
     * carYears. Null details, or a null list or flag, leave the earlier position unchanged.
     */
    private void iniCurrentPositionInSpinners(DealerCarDetails details) {
        if (details != null) {
            if (carTypes != null) {
                carTypesRestoredPosition = carTypes.indexOf(details.getCarTypeName());
            }

            if (carYears != null) {
                carYearRestoredPosition = carYears.indexOf(String.valueOf(details.getYear()));
            }

            if (carMakes != null) {
                carMakeRestoredPosition = carMakes.indexOf(String.valueOf(details.getMake()));
            }

            if (carDoors != null) {
                carDoorsRestoredPosition = carDoors.indexOf(String.valueOf(details.getDoors()));
            }

            if (carPassengers != null) {
                carPassengersRestoredPosition = carPassengers.indexOf(String.valueOf(details.getPassengers()));
            }

            if (carTransmissions != null && details.isAutomaticTransmission() != null) {
                // Transmission is not looked up by text: automatic maps to index 2 and manual to
                // index 1 of the resource array.
                carTransmissionRestoredPosition = details.isAutomaticTransmission()
                        ? 2
                        : 1;
            }

            if (carAvailables != null && details.isCarAvailable() != null) {
                // Availability is looked up by the same two string resources that
                // saveDealerCarDetails compares against.
                carAvailableRestoredPosition = carAvailables.indexOf(details.isCarAvailable()
                        ? getString(2131231800)
                        : getString(2131231803));
            }
        }
    }

    /**
     * initCarConfigurations must have run first so every list is non-null. Each spinner gets an
     * adapter, then its restored selection, then this fragment as its selection listener.
     */
    private void initSpinners() {
        ArrayAdapter arrayAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, carTypes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCarType.setAdapter(arrayAdapter);
        DealerCarDetailsFragment.restoredSpinnerPositionFromHistory(spinnerCarType, carTypesRestoredPosition);
        spinnerCarType.setOnItemSelectedListener(this);

        arrayAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, carYears);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCompanyYear.setAdapter(arrayAdapter);
        DealerCarDetailsFragment.restoredSpinnerPositionFromHistory(spinnerCompanyYear, carYearRestoredPosition);
        spinnerCompanyYear.setOnItemSelectedListener(this);

        arrayAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, carMakes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCarMake.setAdapter(arrayAdapter);
        DealerCarDetailsFragment.restoredSpinnerPositionFromHistory(spinnerCarMake, carMakeRestoredPosition);
        spinnerCarMake.setOnItemSelectedListener(this);

        arrayAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, carDoors);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCompanyDoors.setAdapter(arrayAdapter);
        DealerCarDetailsFragment.restoredSpinnerPositionFromHistory(spinnerCompanyDoors, carDoorsRestoredPosition);
        spinnerCompanyDoors.setOnItemSelectedListener(this);

        arrayAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, carPassengers);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCompanyPassengers.setAdapter(arrayAdapter);
        DealerCarDetailsFragment.restoredSpinnerPositionFromHistory(spinnerCompanyPassengers, carPassengersRestoredPosition);
        spinnerCompanyPassengers.setOnItemSelectedListener(this);

        // The transmission spinner is restored from the fixed index chosen in
        // iniCurrentPositionInSpinners, not from an indexOf lookup.
        arrayAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, carTransmissions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCarTransmission.setAdapter(arrayAdapter);
        DealerCarDetailsFragment.restoredSpinnerPositionFromHistory(spinnerCarTransmission, carTransmissionRestoredPosition);
        spinnerCarTransmission.setOnItemSelectedListener(this);

        arrayAdapter =
                new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, carAvailables);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerCarAvailable.setAdapter(arrayAdapter);
        DealerCarDetailsFragment.restoredSpinnerPositionFromHistory(spinnerCarAvailable, carAvailableRestoredPosition);
        spinnerCarAvailable.setOnItemSelectedListener(this);
    }
}
