/*
 * Lets the user edit a car search filter and shows how many stored results match it. The filter
 * arrives as a serialized fragment argument. Loaders run grouped queries on the stored results to
 * find the available companies, seat counts, airport locations, prices and city-center distances,
 * and their callbacks build checkboxes and range bars from them. Each checkbox or bar change
 * writes into the shared filter and restarts a count query, whose result labels the apply button.
 * Applying hands the filter to the host activity's listener and pops the back stack, but only when
 * the last count was above zero.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.material.widget.PaperButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.CarFilterListener;
import hotels.car.rentals.flights.ukasoft.ui.loaders.CarSearchLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.TableQueryLoader;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Fragment that shows the car search filter settings
 */
public class CarFilterFragment extends SimpleFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoaderCallbacks<Cursor>, RangeSeekBar.OnRangeSeekBarChangeListener<Float> {
    /**
     * Bundle key under which newInstance stores the filter and onCreate reads it back.
     */
    private static final String SEARCH_FILTER_KEY = CarFilterFragment.class
            .getSimpleName() + ".SEARCH_FILTER";

    /**
     * Selected car filter
     */
    private CarFilter filter;
    /**
     * view with the {@link android.widget.CheckBox}'s with companies names
     */
    private LinearLayout companiesContainer;
    /**
     * Seat checkboxes are split across a left and a right column; the left one also holds the
     * "All" box as its first child.
     */
    private LinearLayout seatsLeftContainer;
    private LinearLayout seatsRightContainer;
    /**
     * Airport containers are assigned only when the filter is not a city search, which is also the
     * only case in which the airport loader is started.
     */
    private LinearLayout airportLeftContainer;
    private LinearLayout airportRightContainer;
    /**
     * {@link android.widget.CheckBox} with value "All"
     * Need for use in onCheckedListener
     */
    private CheckBox allCompaniesCheckBox;
    /**
     * Like the companies "All" box, these share their group's view id and are told apart by the
     * tag "All".
     */
    private CheckBox allSeatsCheckBox;
    private CheckBox allAirportLocationCheckBox;

    /**
     * Its label is replaced with the match count each time the count loader finishes.
     */
    private PaperButton applyButton;
    /**
     * Object that contains values for filter: Company names, passangers count, airport locations, total price
     */
    private FilterOptions options;

    /**
     * These two act as an exclusive pair for the filter's lowest/highest flag: checking one
     * unchecks the other.
     */
    private CheckBox highestCheckBox;
    private CheckBox lowestCheckBox;

    /**
     * Set from the host context in onAttach and receives the filter when it is applied.
     */
    private CarFilterListener listener;
    /**
     * Count of founded cars after applying current filter
     */
    private int carCount;
    /**
     * Min distance from city center, for the distance seek bar
     */
    private float minDistance;
    /**
     * Max distance from city center, for the distance seek bar
     */
    private float maxDistance;
    /**
     * Its range is set only after the distance loader returns rows; until then it has no listener
     * attached.
     */
    private RangeSeekBar<Float> distanceSeekBar;
    private RangeSeekBar<Float> priceSeekBar;


    /**
     * Dispatches on loader id. Each option query returns one row per distinct value with its
     * COUNT(*); rows whose value is null are skipped, and the UI is built only when the cursor has
     * at least one row.
     */
    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader == null || data == null) {
            return;
        }
        switch (loader.getId()) {
            case R.id.loader_id_get_min_max_total_price:
                if (data.moveToFirst()) {
                    do {

                        // Prices are read as strings and keyed in a TreeMap, so they are ordered
                        // as text ("100" before "25"); setupPriceSeekBar scans every entry for the
                        // bounds, so this order does not matter there.
                        String price = data.getString(data.getColumnIndex("totalPrice"));
                        int count = data.getInt(data.getColumnIndex("COUNT(*)"));
                        if (price != null)
                            options.totalPrices.put(price, new Pair<String, Integer>(price, count));
                    } while (data.moveToNext());

                    // Called after all rows are collected, so the bounds it computes cover every
                    // loaded price.
                    setupPriceSeekBar();
                }
                break;
            case R.id.loader_id_get_min_max_from_city_distance:
                if (data.moveToFirst()) {
                    // The query groups by distance, so each distinct distance appears once;
                    // sorting puts the smallest first, e.g. 3.5, 0.8, 12.0 gives a range of 0.8 to
                    // 12.0.
                    List<Float> cityCenterDistances = new ArrayList<>();
                    do {
                        cityCenterDistances.add(data.getFloat(data.getColumnIndex("cityCenterDistance")));
                    } while (data.moveToNext());

                    Collections.sort(cityCenterDistances);
                    if (cityCenterDistances.size() > 0) {
                        minDistance = cityCenterDistances.get(0);
                        maxDistance = cityCenterDistances.get(cityCenterDistances.size() - 1);
                    }

                    // The range must be set before the selected values, which are then placed
                    // inside it.
                    distanceSeekBar.setTextAboveThumbsColorResource(R.color.text_color_primary_blue);
                    distanceSeekBar.setRangeValues(minDistance, maxDistance);


                    // A stored selection is restored only when the filter holds one; null leaves
                    // the bar's default selection.
                    if (filter.getMinFromCityCenterDistance() != null)
                        distanceSeekBar.setSelectedMinValue(filter.getMinFromCityCenterDistance());

                    if (filter.getMaxFromCityCenterDistance() != null) {
                        distanceSeekBar.setSelectedMaxValue(filter.getMaxFromCityCenterDistance());
                    }

                    // Attached last, once the range and any restored selection are in place.
                    distanceSeekBar.setOnRangeSeekBarChangeListener(this);
                }
                break;
            case R.id.loader_id_get_location_information:
                if (data.moveToFirst()) {
                    do {

                        String airportLocation = data.getString(data.getColumnIndex("locationInformation"));
                        int count = data.getInt(data.getColumnIndex("COUNT(*)"));
                        if (airportLocation != null) {
                            options.locations.put(airportLocation, new Pair<>(airportLocation, count));
                        }

                    } while (data.moveToNext());
                    // Built only after the map is filled, so every location gets one checkbox.
                    addAirportLocationCheckBoxes(LayoutInflater.from(getContext()));
                }
                break;

            case R.id.loader_id_get_company_names:
                if (data.moveToFirst()) {
                    do {

                        String companyName = data.getString(data.getColumnIndex("partnerName"));
                        int count = data.getInt(data.getColumnIndex("COUNT(*)"));
                        if (companyName != null) {
                            options.companyNames.put(companyName, new Pair<>(companyName, count));
                        }

                    } while (data.moveToNext());
                    // The companies "All" box is added first, then one box per company.
                    addCompanyCheckBoxes(LayoutInflater.from(getContext()));
                }
                break;
            case R.id.loader_id_get_passengers_count_variants:
                if (data.moveToFirst()) {
                    do {

                        String seatCount = data.getString(data.getColumnIndex("passengers"));
                        int count = data.getInt(data.getColumnIndex("COUNT(*)"));
                        if (seatCount != null) {
                            options.passengerCounts.put(seatCount, new Pair<>(seatCount, count));
                        }

                    } while (data.moveToNext());
                    // Seat boxes are sorted and split between the two columns inside
                    // addSeatCheckBoxes.
                    addSeatCheckBoxes(LayoutInflater.from(getContext()));
                }
                break;
            // The count query returns a single COUNT(*) row; the plural resource gets the count
            // both as its quantity and as its format argument, and carCount is kept for the apply
            // check in onClick.
            case R.id.loader_id_load_list_of_cars:
                if (data.moveToFirst()) {
                    carCount = data.getInt(data.getColumnIndex("COUNT(*)"));
                    applyButton.setText(getResources().getQuantityString(R.plurals.button_title_apply_filter,
                            carCount,
                            carCount));
                }
                break;
        }
    }


    /**
     * No cursor is held past onLoadFinished, so there is nothing to release here.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Float minValue, Float maxValue) {
        // Both bars write their selection into the filter and restart the count query, so the
        // apply button label follows each drag.
        switch (bar.getId()) {
            case R.id.rangePriceSeekBar:
                if (filter != null) {
                    // These calls assume both bars hold Float values. The price bar writes the
                    // rental price, which setupPriceSeekBar reads back as the selection, while the
                    // range comes from the total price.
                    filter.setMinRentalPrice(minValue);
                    filter.setMaxRentalPrice(maxValue);
                }
                // Runs even when filter is null.
                reloadCarList();
                break;

            case R.id.rangeSeekBarDistance:
                if (filter != null) {
                    filter.setMinFromCityCenterDistance(minValue);
                    filter.setMaxFromCityCenterDistance(maxValue);
                }
                reloadCarList();
                break;

        }

    }

    /**
     * Creates new instance of car filter settings fragment
     *
     * @param filter filter data to be set
     */
    public static CarFilterFragment newInstance(CarFilter filter) {
        CarFilterFragment f = new CarFilterFragment();

        Bundle args = new Bundle();

        // The filter must be Serializable for this call; onCreate casts it back to CarFilter.
        args.putSerializable(SEARCH_FILTER_KEY, filter);

        f.setArguments(args);

        return f;
    }

    /**
     * Makes car list loader for getting count of the cars list with current filter settings
     *
     * @param filter  current filter settings
     * @return initialized loader
     */
    public static Loader<Cursor> createCarListLoader(Context context, CarFilter filter) {
        // Works on a clone so that changing columns, grouping and ordering for the count query
        // leaves the user's filter untouched. If cloning fails the error is printed and null is
        // returned.
        Loader<Cursor> carLoader = null;
        try {
            CarFilter carFilter = (CarFilter) filter.clone();

            // With a single COUNT(*) column and no GROUP BY, the query yields one row holding the
            // number of matching cars.
            carFilter.setColumns(new String[]{"COUNT(*)"});
            carFilter.setGroupBy(null);
            carFilter.setOrderBy(null);
            carLoader = new CarSearchLoader(context, carFilter);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return carLoader;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement CarFilterListener; otherwise attaching fails with a
            // message naming the host.
            listener = (CarFilterListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + CarFilterListener.class.getSimpleName());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments a default CarFilter is used, so filter is not null after onCreate.
        if (null != args)
            filter = (CarFilter) args.getSerializable(SEARCH_FILTER_KEY);
        else filter = new CarFilter();
        // Options start empty on each create; the loader callbacks fill them.
        options = new FilterOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Airport options are shown only for non-city searches; the block further down sets the
        // same visibility again along with the distance section.
        if (filter.isCity()) {
            view.findViewById(R.id.layoutAirportLocation).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layoutAirportLocation).setVisibility(View.VISIBLE);
        }
        applyButton = (PaperButton) view.findViewById(R.id.buttonApplyFilter);
        if (applyButton != null) {
            applyButton.setOnClickListener(this);
        }

        companiesContainer = (LinearLayout) view.findViewById(R.id.layoutRentalCompanies);
        seatsLeftContainer = (LinearLayout) view.findViewById(R.id.number_of_seats_container_left);
        seatsRightContainer = (LinearLayout) view.findViewById(R.id.number_of_seats_container_right);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        //create "All" companies checkbox
        allCompaniesCheckBox = (CheckBox) inflater.inflate(R.layout.car_filter_item, null);
        allCompaniesCheckBox.setId(R.id.companie);
        allCompaniesCheckBox.setText(R.string.text_title_all);
        allCompaniesCheckBox.setTag("All");
        // The listener is attached before setChecked, so if the box starts checked,
        // onCheckedChanged runs at once, adds "All" to the filter and restarts the count loader.
        allCompaniesCheckBox.setOnCheckedChangeListener(this);
        allCompaniesCheckBox.setChecked(filter.containsCompany("All"));

        allSeatsCheckBox = (CheckBox) inflater.inflate(R.layout.car_filter_item, null);
        allSeatsCheckBox.setId(R.id.numberOfSeats);
        allSeatsCheckBox.setText(R.string.text_title_all);
        allSeatsCheckBox.setTag("All");
        allSeatsCheckBox.setOnCheckedChangeListener(this);
        allSeatsCheckBox.setChecked(filter.containsNumberOfSeats("All"));

        lowestCheckBox = (CheckBox) view.findViewById(R.id.checkBoxLowest);
        // Here setChecked runs before the listener is attached, so restoring the state fires no
        // callback; exactly one of the pair starts checked.
        lowestCheckBox.setChecked(filter.isLowest());
        lowestCheckBox.setOnCheckedChangeListener(this);

        highestCheckBox = (CheckBox) view.findViewById(R.id.checkBoxHighest);
        highestCheckBox.setChecked(!filter.isLowest());
        highestCheckBox.setOnCheckedChangeListener(this);

        priceSeekBar = (RangeSeekBar<Float>) view.findViewById(R.id.rangePriceSeekBar);
        distanceSeekBar = (RangeSeekBar<Float>) view.findViewById(R.id.rangeSeekBarDistance);


        // Airport and distance sections are mutually exclusive: airport options for non-city
        // searches, the distance bar for city searches.
        if (!filter.isCity()) {
            view.findViewById(R.id.layoutAirportLocation).setVisibility(View.VISIBLE);
            view.findViewById(R.id.distanceFromCityCenterContainer).setVisibility(View.GONE);

            airportLeftContainer = (LinearLayout) view.findViewById(R.id.airport_location_container_left);
            airportRightContainer = (LinearLayout) view.findViewById(R.id.airport_location_container_right);

            allAirportLocationCheckBox = (CheckBox) inflater.inflate(R.layout.car_filter_item, null);
            allAirportLocationCheckBox.setId(R.id.airportLocation);
            allAirportLocationCheckBox.setText(R.string.text_title_all);
            allAirportLocationCheckBox.setTag("All");
            allAirportLocationCheckBox.setOnCheckedChangeListener(this);
            allAirportLocationCheckBox.setChecked(filter.containsAirportLocation("All"));
        } else {
            view.findViewById(R.id.layoutAirportLocation).setVisibility(View.GONE);
            view.findViewById(R.id.distanceFromCityCenterContainer).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //initialize loaders
        getLoaderManager().restartLoader(R.id.loader_id_get_company_names, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_get_passengers_count_variants, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_get_min_max_total_price, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_get_min_max_from_city_distance, null, this);

        if (!filter.isCity()) {

            // Airport containers exist only in this mode, so this loader is started only here.
            getLoaderManager().restartLoader(R.id.loader_id_get_location_information, null, this);
        }

        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.action_bar_title_car_filter,
                "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonApplyFilter:

                //if no cars match the current filter settings
                //then show dialog, else apply the filter
                if (carCount > 0) {
                    if (listener != null) {
                        listener.onCarFilterSelected(filter);
                    }
                    // Leaves the filter screen once the listener has received the filter.
                    getFragmentManager().popBackStack();
                } else {
                    // With no matches the filter is neither handed over nor closed; the user is
                    // asked to change it.
                    MessageDialog.newInstance(null,
                            getString(R.string.dialog_message_please_change_filter_settings))
                            .show(getFragmentManager(), MessageDialog.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Group boxes share one id per group, and their tag holds the value to add or remove.
        // Checking runs uncheckGroup before adding the tag, and each box it unchecks comes back
        // through here with isChecked false and removes its own value. Example: checking "All"
        // companies unchecks every company box, removing each company, then adds "All".
        switch (buttonView.getId()) {
            case R.id.companie:
                if (isChecked) {
                    // Companies sit in a single column, so no right container is passed.
                    uncheckGroup(buttonView, companiesContainer, null, allCompaniesCheckBox);
                    filter.addRentalCompany((String) buttonView.getTag());
                } else {
                    filter.removeRentalCompany((String) buttonView.getTag());
                }
                break;
            case R.id.airportLocation:
                if (isChecked) {
                    uncheckGroup(buttonView, airportLeftContainer, airportRightContainer, allAirportLocationCheckBox);
                    filter.addAirportLocationType((String) buttonView.getTag());
                } else {
                    filter.removeAirportLocationType((String) buttonView.getTag());
                }
                break;

            case R.id.numberOfSeats:
                if (isChecked) {
                    uncheckGroup(buttonView, seatsLeftContainer, seatsRightContainer, allSeatsCheckBox);
                    filter.addNumberOfSeatsType((String) buttonView.getTag());
                } else {
                    filter.removeNumberOfSeats((String) buttonView.getTag());
                }
                break;
            // Unchecking either box changes nothing in the filter; only checking one sets the
            // flag.
            case R.id.checkBoxLowest:
                if (isChecked) {
                    filter.setLowest(true);
                    highestCheckBox.setChecked(false);
                }
                break;
            case R.id.checkBoxHighest:
                if (isChecked) {
                    filter.setLowest(false);
                    lowestCheckBox.setChecked(false);
                }
                break;

        }
        // Every change, including unchecks made by uncheckGroup, restarts the count query.
        reloadCarList();

    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds the selection shared by all option queries: only rows with a car type and, when
        // the filter lists vehicle types, only those types.
        SqlHelper sqlHelper = new SqlHelper();

        sqlHelper.setSelection("carTypeName NOTNULL");
        if (filter != null && !filter.getVehicleTypes().isEmpty()) {
            Boolean addAndInjectTypes = true;
            // The one exception is a set of exactly "All" and "None", which adds no type
            // restriction.
            if (this.filter.getVehicleTypes().size() == 2) {
                Set containAllAndNone = new HashSet();
                containAllAndNone.add("All");
                containAllAndNone.add("None");
                addAndInjectTypes = !this.filter.getVehicleTypes().containsAll(containAllAndNone);
            }
            if (addAndInjectTypes)  {
                // Types are bound as arguments, e.g. {"SUV","Compact"} gives "carTypeName NOTNULL
                // AND carTypeName IN (?,?)" with those two values.
                sqlHelper.setSelection("carTypeName NOTNULL"
                        + " AND " + "carTypeName IN (" + buildPlaceholders(filter.getVehicleTypes().size()) + ")");
                sqlHelper.setSelectionArgs(filter.getVehicleTypes().toArray(new String[filter.getVehicleTypes().size()]));
            }
        }

        switch (id) {
            case R.id.loader_id_get_company_names:
                sqlHelper.setColumns(new String[]{"partnerName", "COUNT(*)"});
                sqlHelper.setGroupBy("partnerName");

                break;
            case R.id.loader_id_load_list_of_cars:
                // The count loader comes from createCarListLoader; only a null filter falls
                // through to the generic loader below with no columns set.
                if (filter != null) {
                    return createCarListLoader(getContext(), filter);
                }
                break;
            case R.id.loader_id_get_min_max_total_price:

                sqlHelper.setColumns(new String[]{"totalPrice", "COUNT(*)"});
                sqlHelper.setGroupBy("totalPrice");

                break;
            case R.id.loader_id_get_min_max_from_city_distance:


                sqlHelper.setColumns(new String[]{"cityCenterDistance"});
                sqlHelper.setGroupBy("cityCenterDistance");

                break;
            case R.id.loader_id_get_location_information:
                sqlHelper.setColumns(new String[]{"locationInformation", "COUNT(*)"});
                sqlHelper.setGroupBy("locationInformation");
                break;
            case R.id.loader_id_get_passengers_count_variants:

                sqlHelper.setColumns(new String[]{"passengers", "COUNT(*)"});
                sqlHelper.setGroupBy("passengers");
                break;
        }
        // Each option query reads the stored results through the DAO, using the application
        // context.
        return new TableQueryLoader(getContext().getApplicationContext(), sqlHelper,
                new CarSearchResultDao(getContext().getApplicationContext()));
    }

    /**
     * Needs amount of at least 1, since 0 would make the initial capacity negative; the caller
     * only calls it for a non-empty type set. For 3 it returns "?,?,?", exactly 2*3-1 characters.
     */
    private static String buildPlaceholders(int amount) {
        StringBuilder sb = new StringBuilder(amount * 2 - 1);
        sb.append("?");
        for (int i = 1; i < amount; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * Adds checkbox with company name to the container
     *
     * @param inflater layout inflater
     */
    private void addCompanyCheckBoxes(LayoutInflater inflater) {
        CheckBox companyName;
        // The "All" box must be the container's first child, because uncheckGroup skips index 0 of
        // the left container.
        companiesContainer.addView(allCompaniesCheckBox);

        // Companies appear in the TreeMap's alphabetical key order.
        List<Pair<String, Integer>> optionsList = new ArrayList<Pair<String, Integer>>(options.companyNames.values());

        for (Pair<String, Integer> option : optionsList) {
            companyName = (CheckBox) inflater.inflate(R.layout.car_filter_item, null);
            companyName.setId(R.id.companie);
            companyName.setText(option.first);
            companyName.setTag(option.first);
            // Each box is checked when the filter already contains that company; the listener is
            // attached after that, so restoring the state fires no callback.
            companyName.setChecked(filter.containsCompany(option.first));
            companyName.setOnCheckedChangeListener(this);
            companiesContainer.addView(companyName);
        }
    }

    /**
     * Adds checkbox for number of passengers to the container
     *
     * @param inflater layout inflater
     */
    private void addSeatCheckBoxes(LayoutInflater inflater) {
        CheckBox seatBox;
        seatsLeftContainer.addView(allSeatsCheckBox);

        List<Pair<String, Integer>> optionsList = new ArrayList<Pair<String, Integer>>(options.passengerCounts.values());
        // Seat counts are strings, so they are sorted numerically here; the TreeMap alone would
        // put "10" before "2".
        Collections.sort(optionsList, options.new PairIntComparator());
        for (int i = 0; i < optionsList.size(); i++) {
            // The first size/2 options go left and the rest right, e.g. with 5 options 2 go left
            // (after "All") and 3 go right.
            LinearLayout container = i < optionsList.size() / 2 ? seatsLeftContainer : seatsRightContainer;
            seatBox = (CheckBox) inflater.inflate(R.layout.car_filter_item, null);
            seatBox.setId(R.id.numberOfSeats);
            final Pair<String, Integer> seatCount = optionsList.get(i);
            // The seat count is formatted into the label, while the raw value is kept as the tag
            // for the filter.
            seatBox.setText(getString(R.string.text_view_title_number_seats, seatCount.first));
            seatBox.setTag(seatCount.first);
            seatBox.setChecked(filter.containsNumberOfSeats(seatCount.first));
            seatBox.setOnCheckedChangeListener(this);
            container.addView(seatBox);
        }
    }

    /**
     * Adds checkbox for airport location to the container
     *
     * @param inflater layout inflater
     */
    private void addAirportLocationCheckBoxes(LayoutInflater inflater) {
        CheckBox airportBox;
        airportLeftContainer.addView(allAirportLocationCheckBox);

        // Locations are not re-sorted and keep the TreeMap's text order; they are split between
        // the columns like the seat options.
        List<Pair<String, Integer>> optionsList = new ArrayList<Pair<String, Integer>>(options.locations.values());

        for (int i = 0; i < optionsList.size(); i++) {
            LinearLayout container = i < optionsList.size() / 2 ? airportLeftContainer : airportRightContainer;
            airportBox = (CheckBox) inflater.inflate(R.layout.car_filter_item, null);
            airportBox.setId(R.id.airportLocation);
            final Pair<String, Integer> locationInfo = optionsList.get(i);
            airportBox.setText(locationInfo.first);
            airportBox.setTag(locationInfo.first);
            airportBox.setChecked(filter.containsAirportLocation(locationInfo.first));
            airportBox.setOnCheckedChangeListener(this);
            container.addView(airportBox);
        }
    }

    /**
     * Widens the filter's total-price bounds to cover every loaded price, restarting the count
     * query on each widening. Example: bounds 50 to 200 with prices "30" and "250" become 30 to
     * 250. Each price must parse as a float.
     */
    private void setupPriceSeekBar() {
        for (Pair<String, Integer> option : new ArrayList<Pair<String, Integer>>(options.totalPrices.values())) {
            if (Float.parseFloat(option.first) > filter.getMaxTotalPrice()) {
                filter.setMaxTotalPrice(Float.parseFloat(option.first));
                reloadCarList();
            }
            if (Float.parseFloat(option.first) < filter.getMinTotalPrice()) {
                filter.setMinTotalPrice(Float.parseFloat(option.first));
                reloadCarList();
            }
        }
        priceSeekBar.setTextAboveThumbsColorResource(R.color.text_color_primary_blue);
        // The bar's range always spans the total-price bounds, while the selection below comes
        // from the rental price.
        priceSeekBar.setRangeValues(filter.getMinTotalPrice(), filter.getMaxTotalPrice());


        // A rental price of 0 or less counts as unset, leaving the bar's default selection.
        if (filter.getMinRentalPrice() > 0f)
            priceSeekBar.setSelectedMinValue(filter.getMinRentalPrice());

        if (filter.getMaxRentalPrice() > 0f) {
            priceSeekBar.setSelectedMaxValue(filter.getMaxRentalPrice());
        }

        priceSeekBar.setOnRangeSeekBarChangeListener(this);

    }

    /**
     * This method kick-off car list loader for updating car list for the selected filter settings
     */
    private void reloadCarList() {
        // Uses the same loader id each time, so a newer request replaces a pending count query.
        getLoaderManager().restartLoader(R.id.loader_id_load_list_of_cars, null, this);
    }

    /**
     * Unchecks the other {@link android.widget.CheckBox}'s of the group when "All" is checked,
     * or the "All" {@link android.widget.CheckBox} when another one is checked
     *
     * @param inputBox       selected checkbox (clicked)
     * @param containerLeft  first layout contains list with {@link android.widget.CheckBox}'s
     * @param containerRight second layout contains list with {@link android.widget.CheckBox}'s
     * @param allBox         "All" checkbox of the group
     */
    private static void uncheckGroup(CompoundButton inputBox, ViewGroup containerLeft, ViewGroup containerRight, CheckBox allBox) {
        // Checking "All" unchecks every other box in the group; checking any other box unchecks
        // "All". Each setChecked(false) calls onCheckedChanged, which removes that value from the
        // filter.
        if ("All".equals(inputBox.getTag())) {
            if (containerLeft != null) {
                CheckBox checkBox;
                // Starts at 1 because child 0 of the left container is the "All" box; the right
                // container holds no "All" box, so its loop starts at 0.
                for (int i = 1; i < containerLeft.getChildCount(); i++) {
                    checkBox = (CheckBox) containerLeft.getChildAt(i);
                    checkBox.setChecked(false);
                }
            }
            if (containerRight != null) {
                CheckBox checkBox;
                for (int i = 0; i < containerRight.getChildCount(); i++) {
                    checkBox = (CheckBox) containerRight.getChildAt(i);
                    checkBox.setChecked(false);
                }
            }
        } else {
            allBox.setChecked(false);
        }
    }

    /**
     * Class contains values for the setting filter:
     * companyNames - car rental company names (it's car partners)
     * passengerCounts - count of car seats varians
     * locations - airport locations varians
     * totalPrices - varians of price for rental
     */
    final class FilterOptions {

        /**
         * Map of car company names
         */
        Map<String, Pair<String, Integer>> companyNames;
        /**
         * Map of seats counts variants
         */
        Map<String, Pair<String, Integer>> passengerCounts;
        /**
         * Map of airport location variants
         */
        Map<String, Pair<String, Integer>> locations;
        /**
         * Map of price variants
         */
        Map<String, Pair<String, Integer>> totalPrices;

        /**
         * Constructor initializes all maps
         */
        public FilterOptions() {
            // TreeMaps keep one entry per value, with keys in String order; a repeated value
            // overwrites the earlier pair.
            companyNames = new TreeMap<>();
            passengerCounts = new TreeMap<>();
            locations = new TreeMap<>();
            totalPrices = new TreeMap<>();
        }

        /**
         * Class realize Comparator interface and compare Map filds in integer view
         */
        final class PairIntComparator implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                // Receives raw Objects and casts them to string/count pairs, as stored in the
                // options maps.
                return comparePairs((Pair<String, Integer>) o1, (Pair<String, Integer>) o2);
            }

            /**
             * Null pairs sort first. The pairs' string values are parsed as integers and compared,
             * e.g. "2" against "7" returns -1. A value that fails to parse is logged and its
             * number stays 0.
             */
            private int comparePairs(Pair<String, Integer> p1, Pair<String, Integer> p2) {
                if (p1 == null && p2 == null) {
                    return 0;
                } else if (p1 == null) {
                    return -1;
                } else if (p2 == null) {
                    return 1;
                }

                int compare1 = 0;
                int compare2 = 0;
                try {
                    compare1 = Integer.valueOf(p1.first);
                    compare2 = Integer.valueOf(p2.first);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (compare1 > compare2) {
                    return 1;
                } else if (compare1 < compare2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

}
