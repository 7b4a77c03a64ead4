/*
 * Builds the car search filter screen. On activity creation it restarts grouped loaders over the
 * temporary car search results: by company, seat count, total price, city-centre distance, and
 * airport location for non-city searches. As each cursor arrives, its rows go into CarStatistics
 * and the matching checkboxes or range bar are built from them. Every checkbox or range change
 * writes into the shared CarFilter and restarts the count loader, whose COUNT(*) result is stored
 * in countOfFilteredCars and shown on the apply button. Apply hands the filter to the host
 * activity only when that count is positive, so the host must implement OnCarFilterChangeListener.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.material.widget.PaperButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.dao.CarSearchResultTempDataSource;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.SqlHelper;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarFilterChangeListener;
import hotels.car.rentals.flights.ukasoft.ui.loader.CarListCursorLoader;
import hotels.car.rentals.flights.ukasoft.ui.loader.SqlHelperCursorLoader;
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

public class CarsFilterFragment extends CarBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, CompoundButton
        .OnCheckedChangeListener, RangeSeekBar
        .OnRangeSeekBarChangeListener<Float> {

    /**
     * Bundle key for the CarFilter; newInstance writes it and onCreate reads it back.
     */
    private static final String SEARCH_FILTER = CarsFilterFragment.class.getSimpleName() + ".SEARCH_FILTER";

    /**
     * The host activity, cast in onAttach; it receives the edited filter when the user applies.
     */
    private OnCarFilterChangeListener onCarFilterChangeListener;

    /**
     * The one mutable filter every listener in this fragment edits; the same object is passed to
     * the host on apply.
     */
    private CarFilter carFilter;

    private RangeSeekBar<Float> rangePriceSeekBar;
    private RangeSeekBar<Float> rangeSeekBarDistance;


    /**
     * The seat and airport sections each split their options over a left and a right column;
     * companies use a single column.
     */
    private LinearLayout layoutRentalCompanies, airportLocationsContainerLeft, airportLocationsContainerRight, numberOfSeatsContainerLeft, numberOfSeatsContainerRight;
    /**
     * The "All" boxes are inflated in code and added later by the init methods as the first child
     * of their left (or only) container. checkItemIfNeed relies on that position.
     */
    private CheckBox checkBoxAllCompanies, checkBoxAllLocationInforamtion, checkBoxAllNumberOfSeats;
    private CheckBox checkBoxLowest, checkBoxHighest;
    private CarStatistics statistics;
    private PaperButton buttonApplyFilter;

    /**
     * Smallest and largest distinct distances from the distance loader; they become the bounds of
     * the distance bar.
     */
    private float minFromCenterDistance, maxFromCenterDistance;

    /**
     * Latest COUNT(*) for the current filter. It starts at 0, so apply shows the zero-cars message
     * until a count load has returned a positive number.
     */
    private int countOfFilteredCars;

    public CarsFilterFragment() {
    }

    /**
     * Stores the filter in the arguments Bundle so it is restored when the fragment is recreated;
     * putSerializable requires CarFilter to be Serializable.
     */
    public static CarsFilterFragment newInstance(CarFilter carFilter) {
        CarsFilterFragment closeFlightsFilterFragment = new CarsFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable(SEARCH_FILTER, carFilter);
        closeFlightsFilterFragment.setArguments(args);
        return closeFlightsFilterFragment;
    }

    /**
     * Returns a loader that yields a single COUNT(*) row for the filter. Group-by and order-by are
     * cleared, so the aggregate counts all matching rows as one row. The changes are made on a
     * clone rather than on the passed filter. If cloning throws, the stack trace is printed and
     * null is returned.
     */
    public static Loader<Cursor> getLoadCountOfCarsCursorLoader(Context context, CarFilter carFilter) {
        CarListCursorLoader cursorLoader = null;
        try {
            CarFilter countCarsFilter = (CarFilter) carFilter.clone();
            countCarsFilter.setColumns(new String[]{"COUNT(*)"});
            countCarsFilter.setGroupBy(null);
            countCarsFilter.setOrderBy(null);

            cursorLoader = new CarListCursorLoader(context, countCarsFilter);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cursorLoader;
    }

    /**
     * Fails fast when the host cannot receive filter changes, rethrowing with a message that names
     * the required interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onCarFilterChangeListener = (OnCarFilterChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + OnCarFilterChangeListener.class.getSimpleName());
        }
    }

    /**
     * Without arguments the screen starts from a default CarFilter. Statistics is created once per
     * instance, so its maps keep entries across repeated loader deliveries.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            carFilter = (CarFilter) args.getSerializable(SEARCH_FILTER);
        } else {
            carFilter = new CarFilter();
        }
        statistics = new CarStatistics(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Airport locations are meaningless for city searches, so that section is hidden for them;
        // the branch at the end of this method sets the same visibility again.
        view.findViewById(R.id.layout_airport_locations).setVisibility(carFilter.isCity() ? View.GONE : View.VISIBLE);

        buttonApplyFilter = (PaperButton) view.findViewById(R.id.button_apply_camera_search_filter);
        if (buttonApplyFilter != null) {
            buttonApplyFilter.setOnClickListener(this);
        }


        layoutRentalCompanies = (LinearLayout) view.findViewById(R.id.layout_car_rental_companies);

        numberOfSeatsContainerLeft = (LinearLayout) view.findViewById(R.id.layout_container_left_number_of_seats);
        numberOfSeatsContainerRight = (LinearLayout) view.findViewById(R.id.layout_container_right_number_of_seats);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Inflated with no parent and kept out of the layout until initCompanies adds it. It
        // shares the company item id so onCheckedChanged treats it as a company choice, and its
        // "All" tag is what checkItemIfNeed tests.
        checkBoxAllCompanies = (CheckBox) layoutInflater.inflate(R.layout.item_checkbox, null);
        checkBoxAllCompanies.setId(R.id.checkBoxCompany);
        checkBoxAllCompanies.setText(R.string.text_checkbox_all);
        checkBoxAllCompanies.setTag("All");
        checkBoxAllCompanies.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked, so a filter already containing "All" fires
        // onCheckedChanged here. That call adds "All" again and restarts the count loader.
        checkBoxAllCompanies.setChecked(carFilter.containsCompany("All"));


        checkBoxAllNumberOfSeats = (CheckBox) layoutInflater.inflate(R.layout.item_checkbox, null);
        checkBoxAllNumberOfSeats.setId(R.id.checkBoxNumberofSeats);
        checkBoxAllNumberOfSeats.setText(R.string.text_checkbox_all);
        checkBoxAllNumberOfSeats.setTag("All");
        checkBoxAllNumberOfSeats.setOnCheckedChangeListener(this);
        checkBoxAllNumberOfSeats.setChecked(carFilter.containsNumberOfSeats("All"));

        checkBoxLowest = (CheckBox) view.findViewById(R.id.checkBoxLowestPrice);
        // Here setChecked runs before the listener is attached, so no callback fires. Highest gets
        // the negation, so exactly one of the two price-order boxes starts checked.
        checkBoxLowest.setChecked(carFilter.isLowest());
        checkBoxLowest.setOnCheckedChangeListener(this);

        checkBoxHighest = (CheckBox) view.findViewById(R.id.checkBoxHighestPrice);
        checkBoxHighest.setChecked(!carFilter.isLowest());
        checkBoxHighest.setOnCheckedChangeListener(this);

        rangePriceSeekBar = (RangeSeekBar) view.findViewById(R.id.rangeSeekBarPrice);
        rangeSeekBarDistance = (RangeSeekBar) view.findViewById(R.id.rangeSeekBarDistance);

        // The airport "All" box and the airport containers are created only for non-city searches;
        // for city searches they stay null and the distance bar is shown instead.
        if (!carFilter.isCity()) {
            view.findViewById(R.id.layout_airport_locations).setVisibility(View.VISIBLE);
            view.findViewById(R.id.linear_layout_distance).setVisibility(View.GONE);

            airportLocationsContainerLeft = (LinearLayout) view.findViewById(R.id.layout_container_left_airport_locations);
            airportLocationsContainerRight = (LinearLayout) view.findViewById(R.id.layout_container_right_airport_locations);
            checkBoxAllLocationInforamtion = (CheckBox) layoutInflater.inflate(R.layout.item_checkbox, null);
            checkBoxAllLocationInforamtion.setId(R.id.checkBoxAirportLocation);
            checkBoxAllLocationInforamtion.setText(R.string.text_checkbox_all);
            checkBoxAllLocationInforamtion.setTag("All");
            checkBoxAllLocationInforamtion.setOnCheckedChangeListener(this);
            // As with the other "All" boxes, the listener is already attached, so a stored "All"
            // selection fires onCheckedChanged here.
            checkBoxAllLocationInforamtion.setChecked(carFilter.containsAirportLocation("All"));

        } else {
            view.findViewById(R.id.layout_airport_locations).setVisibility(View.GONE);
            view.findViewById(R.id.linear_layout_distance).setVisibility(View.VISIBLE);

        }
    }

    /**
     * restartLoader discards any earlier loader with the same id and queries again. The location
     * loader starts only when its views were created above. The count loader is not started here;
     * it first runs on a filter edit or when initMinMaxTotalPrices widens the price bounds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().restartLoader(R.id.loader_id_group_by_company_name, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_group_by_number_of_seats, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_group_by_total_price, null, this);
        getLoaderManager().restartLoader(R.id.loader_id_group_by_from_city_center_distance, null, this);
        if (!carFilter.isCity()) {
            getLoaderManager().restartLoader(R.id.loader_id_group_by_location_information, null, this);
        }
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.text_car_filter_title,
                "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_apply_camera_search_filter: {
                // A filter matching no cars is refused with a dialog instead of being returned to
                // the host.
                if (countOfFilteredCars > 0) {
                    if (onCarFilterChangeListener != null) {
                        onCarFilterChangeListener.onCarFilterChange(carFilter);
                    }
                    // The fragment closes itself only after the host has received the filter.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    MessageDialog infoDialogFragment = MessageDialog.newInstance(null, getString(R.string.info_zero_cars_to_filter));
                    infoDialogFragment.show(getFragmentManager(), MessageDialog.class.getSimpleName());
                }
                break;
            }
        }
    }

    /**
     * Lowest and highest behave like a radio pair: checking one sets the order and unchecks the
     * other, while unchecking either leaves the filter unchanged. Each group shares one view id,
     * and the value is in the box's tag. Every change, including the nested ones triggered by
     * setChecked below, restarts the count loader.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkBoxLowestPrice: {
                if (isChecked) {
                    carFilter.setLowest(true);
                    checkBoxHighest.setChecked(false);
                }
                break;
            }
            case R.id.checkBoxHighestPrice: {
                if (isChecked) {
                    carFilter.setLowest(false);
                    checkBoxLowest.setChecked(false);
                }
                break;
            }
            case R.id.checkBoxCompany: {
                if (isChecked) {
                    // Exclusivity runs first; each box it unchecks re-enters this method and
                    // removes its own value before this value is added.
                    checkItemIfNeed(buttonView, layoutRentalCompanies, null, checkBoxAllCompanies);
                    carFilter.addRentalCompany((String) buttonView.getTag());
                } else {
                    carFilter.removeRentalCompany((String) buttonView.getTag());
                }
                break;
            }
            case R.id.checkBoxNumberofSeats: {
                if (isChecked) {
                    checkItemIfNeed(buttonView, numberOfSeatsContainerLeft, numberOfSeatsContainerRight, checkBoxAllNumberOfSeats);
                    carFilter.addNumberOfSeatsType((String) buttonView.getTag());
                } else {
                    carFilter.removeNumberOfSeats((String) buttonView.getTag());
                }
                break;
            }
            case R.id.checkBoxAirportLocation: {
                if (isChecked) {
                    checkItemIfNeed(buttonView, airportLocationsContainerLeft, airportLocationsContainerRight, checkBoxAllLocationInforamtion);
                    carFilter.addAirportLocationType((String) buttonView.getTag());
                } else {
                    carFilter.removeAirportLocationType((String) buttonView.getTag());
                }
                break;
            }
        }
        updateCountOfFilteredCars();
    }

    /**
     * Each loader shares the same base selection and vehicle-type restriction, then the id picks
     * the grouped column. The count id returns its own loader. With a null filter, the count id
     * falls through to a SqlHelper loader with no columns set.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SqlHelper sqlHelper = new SqlHelper();
        sqlHelper.setSelection("carTypeName NOTNULL");
        // An exact {"All","None"} selection means no restriction. Example: types {"SUV","Compact"}
        // give "carTypeName NOTNULL AND carTypeName IN (?,?)" with the two names bound as
        // selection arguments.
        if (carFilter != null && !carFilter.getVehicleTypes().isEmpty()) {
            // Vehicle types are not restricted when exactly "All" and "None" are selected
            boolean isTypeFilterNeed = true;
            if (carFilter.getVehicleTypes().size() == 2) {
                Set<String> checkSet = new HashSet<>();
                checkSet.add("All");
                checkSet.add("None");
                if (carFilter.getVehicleTypes().containsAll(checkSet)) {
                    isTypeFilterNeed = false;
                }

            }
            if (isTypeFilterNeed) {
                sqlHelper.setSelection("carTypeName NOTNULL AND carTypeName IN (" + makePlaceholders(carFilter.getVehicleTypes().size()) + ")");
                sqlHelper.setSelectionArgs(carFilter.getVehicleTypes().toArray(new String[carFilter.getVehicleTypes().size()]));
            }
        }
        switch (id) {
            case R.id.loader_id_group_by_company_name: {
                sqlHelper.setColumns(new String[]{"partnerName", "COUNT(*)"});
                sqlHelper.setGroupBy("partnerName");
                break;
            }
            case R.id.loader_id_group_by_location_information: {
                sqlHelper.setColumns(new String[]{"locationInformation", "COUNT(*)"});
                sqlHelper.setGroupBy("locationInformation");
                break;
            }
            // Only distinct distances are needed to find min and max, so no count column is
            // requested.
            case R.id.loader_id_group_by_from_city_center_distance: {
                sqlHelper.setColumns(new String[]{"cityCenterDistance"});
                sqlHelper.setGroupBy("cityCenterDistance");
                break;
            }
            case R.id.loader_id_group_by_number_of_seats: {
                sqlHelper.setColumns(new String[]{"passengers", "COUNT(*)"});
                sqlHelper.setGroupBy("passengers");
                break;
            }
            case R.id.loader_id_group_by_total_price: {
                sqlHelper.setColumns(new String[]{"totalPrice", "COUNT(*)"});
                sqlHelper.setGroupBy("totalPrice");
                break;
            }
            case R.id.loader_id_count_of_cars: {
                if (carFilter != null) {
                    return getLoadCountOfCarsCursorLoader(getContext(), carFilter);
                }
                break;
            }
        }
        // Every grouped query runs against the temporary car search results through the
        // application context.
        return new SqlHelperCursorLoader(getContext().getApplicationContext(), sqlHelper, new CarSearchResultTempDataSource(getContext()
                .getApplicationContext()));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor makes moveToFirst false, so that section's views are never built.
        // Results for ids not listed are ignored.
        if (loader != null && data != null) {
            switch (loader.getId()) {
                case R.id.loader_id_group_by_company_name: {
                    if (data.moveToFirst()) {
                        do {
                            statistics.addCompanyName(data.getString(data.getColumnIndex("partnerName")), data
                                    .getInt(data.getColumnIndex("COUNT(*)")));
                        } while (data.moveToNext());
                        // Checkboxes are built once all rows are in statistics, so they reflect
                        // the complete grouped result.
                        initCompanies(LayoutInflater.from(getContext()));
                    }
                    break;
                }
                case R.id.loader_id_group_by_location_information: {
                    if (data.moveToFirst()) {
                        do {
                            statistics.addLocationInformation(data.getString(data.getColumnIndex("locationInformation")), data
                                    .getInt(data.getColumnIndex("COUNT(*)")));
                        } while (data.moveToNext());
                        initAirportLocations(LayoutInflater.from(getContext()));
                    }
                    break;
                }
                case R.id.loader_id_group_by_number_of_seats: {
                    if (data.moveToFirst()) {
                        do {
                            statistics.addPassengersCountVariant(data.getString(data.getColumnIndex("passengers")), data
                                    .getInt(data.getColumnIndex("COUNT(*)")));
                        } while (data.moveToNext());
                        initNumberOfSeats(LayoutInflater.from(getContext()));
                    }
                    break;
                }
                case R.id.loader_id_group_by_total_price: {
                    if (data.moveToFirst()) {
                        do {
                            statistics.addTotalPriceInformation(data.getString(data.getColumnIndex("totalPrice")), data
                                    .getInt(data.getColumnIndex("COUNT(*)")));
                        } while (data.moveToNext());
                        initMinMaxTotalPrices();
                    }
                    break;
                }
                case R.id.loader_id_group_by_from_city_center_distance: {
                    // The distances are sorted ascending, so the first and last elements are the
                    // bounds. Example: 3.2, 0.5, 1.1 sort to 0.5, 1.1, 3.2, giving min 0.5 and max
                    // 3.2.
                    if (data.moveToFirst()) {
                        List<Float> distanceList = new ArrayList<>();
                        do {
                            distanceList.add(data.getFloat(data.getColumnIndex("cityCenterDistance")));
                        } while (data.moveToNext());
                        Collections.sort(distanceList);
                        if (distanceList.size() > 0) {
                            minFromCenterDistance = distanceList.get(0);
                            maxFromCenterDistance = distanceList.get(distanceList.size() - 1);
                        }
                        initMinMaxFromCityCenterDistance();
                    }
                    break;
                }
                case R.id.loader_id_count_of_cars: {
                    if (data.moveToFirst()) {
                        // The count query returns one row. Its value both gates apply and picks
                        // the plural form of the button text.
                        countOfFilteredCars = data.getInt(data.getColumnIndex("COUNT(*)"));
                        buttonApplyFilter.setText(getResources().getQuantityString(R.plurals.text_apply_filter, countOfFilteredCars, countOfFilteredCars));

                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Both bars write straight into the filter and then recount. The price bar sets the rental
     * price fields, while its bounds come from the total price fields.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue, Float maxValue) {
        switch (bar.getId()) {
            case R.id.rangeSeekBarPrice: {
                if (carFilter != null) {
                    carFilter.setMinRentalPrice(minValue);
                    carFilter.setMaxRentalPrice(maxValue);
                }
                updateCountOfFilteredCars();
                break;
            }
            case R.id.rangeSeekBarDistance: {
                if (carFilter != null) {
                    carFilter.setMinFromCityCenterDistance(minValue);
                    carFilter.setMaxFromCityCenterDistance(maxValue);
                }
                updateCountOfFilteredCars();
                break;
            }
        }
    }

    /**
     * Builds len comma-separated "?" markers for an IN clause. Example: len 3 gives "?,?,?",
     * exactly the 5 characters reserved by len * 2 - 1. The caller passes only the size of a
     * non-empty set.
     */
    private String makePlaceholders(int len) {
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }


    /**
     * Adds "All" first, then one box per company in the TreeMap's alphabetical order. Each box is
     * checked before its listener is attached, so building the list fires no callbacks.
     */
    private void initCompanies(LayoutInflater layoutInflater) {

        layoutRentalCompanies.addView(checkBoxAllCompanies);

        for (Pair<String, Integer> nextCarRentalCompanyName : statistics.getRentalCompanies()) {
            CheckBox itemCheckBox = (CheckBox) layoutInflater.inflate(R.layout.item_checkbox, null);
            itemCheckBox.setId(R.id.checkBoxCompany);
            itemCheckBox.setText(nextCarRentalCompanyName.first);
            itemCheckBox.setTag(nextCarRentalCompanyName.first);
            itemCheckBox.setChecked(carFilter.containsCompany(nextCarRentalCompanyName.first));
            itemCheckBox.setOnCheckedChangeListener(this);
            layoutRentalCompanies.addView(itemCheckBox);
        }
    }

    /**
     * The first size/2 variants go to the left column after "All" and the rest to the right.
     * Example: 5 variants put indices 0 and 1 on the left and indices 2 to 4 on the right. The
     * variants arrive in numeric order from getNumberOfSeats.
     */
    private void initNumberOfSeats(LayoutInflater layoutInflater) {
        numberOfSeatsContainerLeft.addView(checkBoxAllNumberOfSeats);
        List<Pair<String, Integer>> listNumberOfSeats = statistics.getNumberOfSeats();
        for (int i = 0; i < listNumberOfSeats.size(); i++) {
            LinearLayout container = (i < listNumberOfSeats.size() / 2) ? numberOfSeatsContainerLeft : numberOfSeatsContainerRight;
            CheckBox itemCheckBox = (CheckBox) layoutInflater.inflate(R.layout.item_checkbox, null);
            itemCheckBox.setId(R.id.checkBoxNumberofSeats);
            Pair<String, Integer> nextSeatsCount = listNumberOfSeats.get(i);
            itemCheckBox.setText(getString(R.string.text_1_passengers, nextSeatsCount.first));
            itemCheckBox.setTag(nextSeatsCount.first);
            itemCheckBox.setChecked(carFilter.containsNumberOfSeats(nextSeatsCount.first));
            itemCheckBox.setOnCheckedChangeListener(this);
            container.addView(itemCheckBox);
        }
    }

    /**
     * Same two-column split as the seat list, but in alphabetical order because
     * getAirportLocations does not re-sort.
     */
    private void initAirportLocations(LayoutInflater layoutInflater) {
        airportLocationsContainerLeft.addView(checkBoxAllLocationInforamtion);
        List<Pair<String, Integer>> listLocationInformation = statistics.getAirportLocations();
        for (int i = 0; i < listLocationInformation.size(); i++) {
            LinearLayout container = (i < listLocationInformation.size() / 2) ? airportLocationsContainerLeft : airportLocationsContainerRight;
            CheckBox itemCheckBox = (CheckBox) layoutInflater.inflate(R.layout.item_checkbox, null);
            itemCheckBox.setId(R.id.checkBoxAirportLocation);
            Pair<String, Integer> nextAirportLocationPair = listLocationInformation.get(i);
            itemCheckBox.setText(nextAirportLocationPair.first);
            itemCheckBox.setTag(nextAirportLocationPair.first);
            itemCheckBox.setChecked(carFilter.containsAirportLocation(nextAirportLocationPair.first));
            itemCheckBox.setOnCheckedChangeListener(this);
            container.addView(itemCheckBox);
        }
    }

    /**
     * Widens the filter's total-price bounds to cover every price found, restarting the count
     * loader on each widening. Example: bounds 50–100 and prices "40" and "120" become 40–120.
     * Each price string must parse as a float, or parseFloat throws.
     */
    private void initMinMaxTotalPrices() {
        for (Pair<String, Integer> pricePair : statistics.getTotalPrices()) {
            if (Float.parseFloat(pricePair.first) > carFilter.getMaxTotalPrice()) {
                carFilter.setMaxTotalPrice(Float.parseFloat(pricePair.first));
                updateCountOfFilteredCars();
            }
            if (Float.parseFloat(pricePair.first) < carFilter.getMinTotalPrice()) {
                carFilter.setMinTotalPrice(Float.parseFloat(pricePair.first));
                updateCountOfFilteredCars();
            }
        }

        rangePriceSeekBar.setTextAboveThumbsColorResource(R.color.accent);
        // A rental price of 0 or less is treated as unset, so the thumbs then stay at the bar's
        // own range ends.
        rangePriceSeekBar.setRangeValues(carFilter.getMinTotalPrice(), carFilter.getMaxTotalPrice());

        if (carFilter.getMinRentalPrice() > 0) {
            rangePriceSeekBar.setSelectedMinValue(carFilter.getMinRentalPrice());
        }
        if (carFilter.getMaxRentalPrice() > 0) {
            rangePriceSeekBar.setSelectedMaxValue(carFilter.getMaxRentalPrice());
        }

        // The listener is attached last, so the programmatic setup above does not feed back into
        // the filter.
        rangePriceSeekBar.setOnRangeSeekBarChangeListener(this);
    }

    /**
     * Null distances in the filter mean no saved selection, so the thumbs stay at the loaded min
     * and max.
     */
    private void initMinMaxFromCityCenterDistance() {
        rangeSeekBarDistance.setTextAboveThumbsColorResource(R.color.accent);
        rangeSeekBarDistance.setRangeValues(minFromCenterDistance, maxFromCenterDistance);

        if (carFilter.getMinFromCityCenterDistance() != null) {
            rangeSeekBarDistance.setSelectedMinValue(carFilter.getMinFromCityCenterDistance());
        }
        if (carFilter.getMaxFromCityCenterDistance() != null) {
            rangeSeekBarDistance.setSelectedMaxValue(carFilter.getMaxFromCityCenterDistance());
        }

        rangeSeekBarDistance.setOnRangeSeekBarChangeListener(this);
    }

    /**
     * The one place the count is refreshed; restartLoader drops any count query still running for
     * an earlier filter state.
     */
    private void updateCountOfFilteredCars() {
        getLoaderManager().restartLoader(R.id.loader_id_count_of_cars, null, this);
    }

    // Checking "All" unchecks every other item; checking any other item unchecks "All"
    private void checkItemIfNeed(CompoundButton buttonView, ViewGroup container, ViewGroup additionalContainer, CheckBox checkBoxAll) {
        // For "All", the primary container's loop starts at index 1 to skip the "All" box the init
        // methods place first, while the secondary container is cleared entirely. Each
        // setChecked(false) re-enters onCheckedChanged, which removes that value from the filter.
        // Checking any other item unchecks "All", which likewise removes "All".
        if ("All".equals(buttonView.getTag())) {
            if (container != null) {
                for (int i = 1; i < container.getChildCount(); i++) {
                    ((CheckBox) container.getChildAt(i)).setChecked(false);
                }
            }
            if (additionalContainer != null) {
                for (int i = 0; i < additionalContainer.getChildCount(); i++) {
                    ((CheckBox) additionalContainer.getChildAt(i)).setChecked(false);
                }
            }
        } else {
            checkBoxAll.setChecked(false);
        }
    }

    /**
     * Grouped option counts keyed by the option string. TreeMap means a repeated key replaces the
     * earlier count, and the lists come out in string order. Null options are dropped by each add
     * method.
     */
    static class CarStatistics {
        private Map<String, Pair<String, Integer>> rentalCompanies;
        private Map<String, Pair<String, Integer>> numberOfSeats;
        private Map<String, Pair<String, Integer>> airportLocations;
        private Map<String, Pair<String, Integer>> totalPrices;
        private final CarsFilterFragment carsFilterFragment;

        public CarStatistics(CarsFilterFragment carsFilterFragment) {
            this.carsFilterFragment = carsFilterFragment;
            this.rentalCompanies = new TreeMap<String, Pair<String, Integer>>();
            this.numberOfSeats = new TreeMap<String, Pair<String, Integer>>();
            this.airportLocations = new TreeMap<String, Pair<String, Integer>>();
            this.totalPrices = new TreeMap<String, Pair<String, Integer>>();
        }

        public void addCompanyName(String companyName, int numberOfCars) {
            if (companyName != null) {
                this.rentalCompanies.put(companyName, new Pair<>(companyName, numberOfCars));
            }
        }

        public void addPassengersCountVariant(String passengersCountVariant, int numberOfCars) {
            if (passengersCountVariant != null) {
                this.numberOfSeats.put(passengersCountVariant, new Pair<>(passengersCountVariant, numberOfCars));
            }
        }

        public void addLocationInformation(String airportLocation, int numberOfCars) {
            if (airportLocation != null) {
                this.airportLocations.put(airportLocation, new Pair<>(airportLocation, numberOfCars));
            }
        }

        /**
         * Prices are kept as strings, so this map's order is textual; initMinMaxTotalPrices scans
         * every entry, so that order does not affect the bounds.
         */
        public void addTotalPriceInformation(String totalPrice, int numberOfCars) {
            if (totalPrice != null) {
                this.totalPrices.put(totalPrice, new Pair<>(totalPrice, numberOfCars));
            }
        }

        public List<Pair<String, Integer>> getRentalCompanies() {
            return new ArrayList<Pair<String, Integer>>(this.rentalCompanies.values());
        }

        /**
         * Re-sorts numerically because string order would misplace multi-digit counts. Example:
         * "2", "10", "5" come out of the TreeMap as "10", "2", "5" and are sorted here to 2, 5,
         * 10.
         */
        public List<Pair<String, Integer>> getNumberOfSeats() {
            ArrayList<Pair<String, Integer>> seatCounts = new ArrayList<Pair<String, Integer>>(this.numberOfSeats.values());
            Collections.sort(seatCounts, new SortByIntegerFromStringComparator(this));
            return seatCounts;
        }

        public List<Pair<String, Integer>> getAirportLocations() {
            return new ArrayList<Pair<String, Integer>>(this.airportLocations.values());
        }

        public List<Pair<String, Integer>> getTotalPrices() {
            return new ArrayList<Pair<String, Integer>>(this.totalPrices.values());
        }

        /**
         * Orders pairs by their string parsed as an int, with nulls first. If parsing fails, any
         * value not yet parsed stays 0. Example: lhs "abc" leaves both at 0, so the pair compares
         * equal; lhs "4" with rhs "x" compares as 4 against 0 and returns 1.
         */
        static class SortByIntegerFromStringComparator
        implements Comparator<Pair<String, Integer>> {
            final CarStatistics carStatistics;

            SortByIntegerFromStringComparator(CarStatistics carStatistics) {
                this.carStatistics = carStatistics;
            }

            @Override
            public int compare(Pair<String, Integer> lhs, Pair<String, Integer> rhs) {
                int result = 0;
                if (lhs == null && rhs == null) {
                    result = 0;
                } else if (lhs == null) {
                    result = -1;
                } else if (rhs == null) {
                    result = 1;
                } else {
                    int lhsInt = 0, rhsInt = 0;
                    try {
                        lhsInt = Integer.valueOf(lhs.first);
                        rhsInt = Integer.valueOf(rhs.first);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (lhsInt > rhsInt) {
                        result = 1;
                    } else if (lhsInt < rhsInt) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                }
                return result;
            }
        }
    }
}
