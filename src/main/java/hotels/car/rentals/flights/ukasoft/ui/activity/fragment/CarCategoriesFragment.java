/*
 * Shows rental search results grouped by car type, one row per type with its cheapest base price
 * and result count, and opens a filtered result list when a row or the show-all button is tapped.
 * newInstance packs the search properties and gallery configuration into arguments that onCreate
 * reads back. onViewCreated builds the list adapter, which onLoadFinished later fills from a
 * grouped cursor whose query onCreateLoader defines. onActivityCreated writes the rental duration,
 * the pick-up and drop-off times and the locations into the action bar. Both click paths build a
 * CarFilter and pass it, with the booked car from SearchResultsActivity, to
 * CarSearchResultsFragment.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.SearchResultConfiguration;
import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.CarGroupByCarTypeName;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.SomeOneBookedCar;
import hotels.car.rentals.flights.ukasoft.ui.activity.SearchResultsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.GalleryAdapter;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.MarginItemDecoration;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarCategoriesFragment extends SimpleFragment implements View.OnClickListener,
        androidx.loader.app.LoaderManager.LoaderCallbacks, GalleryAdapter.OnCarTypeClickListener {

    /**
     * Read in onLoadFinished: when set, a non-empty result also switches the adapter to showing
     * all cars, and an empty result shows the no-results status.
     */
    public boolean isLoading;
    /**
     * Null until onViewCreated builds it, so onLoadFinished expects the view to exist before
     * results arrive.
     */
    private GalleryAdapter adapter;
    private DateFormat dateFormat;
    private CarSearchProperties carSearchProperties;
    private SearchResultConfiguration galleryConfiguration;

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader cursorLoader, Object result) {
        // The cast holds because onCreateLoader only returns CursorLoader instances.
        Cursor data = (Cursor) result;
        int id = cursorLoader.getId();
        switch (id) {
            case R.id.loader_id_get_car_type_names:
                // An empty cursor means no car type names matched; that is reported to the user
                // only while isLoading is set, otherwise the list is left as it was.
                if (data.moveToFirst()) {
                    showContent();
                    List<CarGroupByCarTypeName> list = new ArrayList<>(data.getCount());
                    if (isLoading && adapter != null) {
                        adapter.showingAllCars = true;
                        adapter.notifyDataSetChanged();
                    }
                    // Column names must match the projection strings in onCreateLoader exactly,
                    // since getColumnIndex looks them up by name; rows arrive sorted by cheapest
                    // base price.
                    do {
                        list.add(new CarGroupByCarTypeName(
                                data.getString(data.getColumnIndex("carTypeName")),
                                data.getString(data.getColumnIndex("baseType")),
                                data.getString(data.getColumnIndex("currency")),
                                PriceFormatter.formatAmount(data.getFloat(data.getColumnIndex("min(basePrice)"))),
                                data.getInt(data.getColumnIndex("COUNT(*)"))));
                    } while (data.moveToNext());
                    // The new list replaces the previous one rather than being appended, so each
                    // load shows exactly the current grouping.
                    adapter.carGroups = list;
                    adapter.notifyDataSetChanged();
                    adapter.updateTotalCount();
                } else if (isLoading) {
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    // The back button finishes the whole activity rather than removing only this
                    // fragment.
                    showStatus(getString(R.string.text_view_title_no_results_found),
                            R.drawable.ic_warning, getString(R.string.button_title_back),
                            new BackClickListener(this));
                }
        }
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {
    }

    public static CarCategoriesFragment newInstance(CarSearchProperties carSearchProperties,
                                                    SearchResultConfiguration galleryConfiguration) {
        CarCategoriesFragment carCategoriesFragment = new CarCategoriesFragment();
        Bundle bundle = new Bundle();
        // Keys are the enum constant names; onCreate reads the values back with the same keys.
        bundle.putSerializable(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), carSearchProperties);
        bundle.putSerializable(IntentExtraKey.GALLERY_CONFIGURATION.name(), galleryConfiguration);
        carCategoriesFragment.setArguments(bundle);
        return carCategoriesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both fields stay null, and onActivityCreated then leaves the action
        // bar title unset.
        if (arguments != null) {
            carSearchProperties = (CarSearchProperties)
                    arguments.getSerializable(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
            galleryConfiguration = (SearchResultConfiguration)
                    arguments.getSerializable(IntentExtraKey.GALLERY_CONFIGURATION.name());
        }
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) android.text.format.DateFormat
                .getTimeFormat(getContext().getApplicationContext().getApplicationContext());
        String pattern = simpleDateFormat.toLocalizedPattern();
        // The pattern is the weekday, two-digit day and abbreviated month, followed by the
        // device's own time pattern, so the clock follows its 12- or 24-hour setting.
        dateFormat = new SimpleDateFormat("E dd MMM, " + pattern, Locale.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        Context context = getContext().getApplicationContext();
        recyclerView.addItemDecoration(new MarginItemDecoration(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list; the rows come later from onLoadFinished. Registering this
        // fragment as the listener routes row taps to onCarTypeClick.
        adapter = new GalleryAdapter(getContext(), galleryConfiguration, new ArrayList<CarGroupByCarTypeName>());
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All three are needed for the title; if any is missing, the action bar is left untouched.
        if (getActionBar() != null && dateFormat != null && carSearchProperties != null) {
            androidx.appcompat.app.ActionBar actionBar = getActionBar();
            Context applicationContext = getContext().getApplicationContext();
            StringBuilder builder = new StringBuilder();

            Context context = getContext().getApplicationContext();

            // Rental duration in whole hours, split into days and remaining hours
            long diff = carSearchProperties.getDropOffTimeInMillisecond() -
                    carSearchProperties.getPickUpTimeInMillisecond();
            // Integer division drops partial hours: a 90-minute rental gives diffHours 1, and 50
            // hours gives days 2 and hours 2.
            long diffHours = diff / (60 * 60 * 1000);
            long days = diffHours / 24;
            long hours = diffHours % 24;
            String day;
            String hour;
            // Plural labels are used only above one, so exactly one day or hour, and also zero,
            // take the singular string.
            if (days > 1) {
                day = context.getString(R.string.days_counter);
            } else {
                day = context.getString(R.string.day_counter);
            }
            if (hours > 1) {
                hour = context.getString(R.string.hours_counter);
            } else {
                hour = context.getString(R.string.hour_counter);
            }
            String duration;
            // Examples: 5 hours gives "5 <hours>, "; 48 hours gives "2 <days>, "; 50 hours gives
            // "2 <days> 2 <hours>, "; a zero or negative duration gives an empty prefix.
            if (diffHours > 0 && days == 0) {
                duration = diffHours + " " + hour + ", ";
            } else if (days > 0 && hours == 0) {
                duration = days + " " + day + ", ";
            } else if (days > 0 && hours > 0) {
                duration = days + " " + day + " " + hours + " " + hour + ", ";
            } else {
                duration = "";
            }

            actionBar.setTitle(FontUtils.withBoldCondensed(applicationContext, builder

                    .append(duration)
                    .append(dateFormat.format(carSearchProperties.getPickUpTimeInMillisecond()))
                    .append(" - ")
                    .append(dateFormat.format(carSearchProperties.getDropOffTimeInMillisecond()))
                    .toString()));
            // A drop-off location turns the subtitle into a pick-up to drop-off range; otherwise
            // it shows just the full pick-up name.
            String location = carSearchProperties.getDropOffLocation() != null ?
                    carSearchProperties.getPickUpFullLocationName() + " - " +
                            carSearchProperties.getDropOffLocation() :
                    carSearchProperties.getPickUpFullLocationName();
            getActionBar().setSubtitle(FontUtils.withBoldCondensedText(getContext().getApplicationContext(), location));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonFlatShowAllCars:
                SomeOneBookedCar someOneBookedCar = null;
                if (getActivity() != null) {
                    // The cast requires the host to be a SearchResultsActivity; its booked car is
                    // passed on to the result list.
                    someOneBookedCar = ((SearchResultsActivity) getActivity()).bookedCar;
                }
                // Only the city flag is set, so the result list starts with no vehicle type
                // filter.
                CarFilter carFilter = new CarFilter();
                carFilter.setCity(carSearchProperties.isCity());
                getHostActivity().showFragment(CarSearchResultsFragment
                                .newInstance(carSearchProperties, carFilter, someOneBookedCar),
                        true, false);
                break;
        }
    }

    @Override
    public final androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.loader_id_get_car_type_names:
                // Results grouped by car type, with the cheapest base price and the count per group
                return new androidx.loader.content.CursorLoader(getContext(),
                        Uri.withAppendedPath(new CarSearchResultDao(getContext()).getContentUri(), "Grouped"),
                        new String[]{"carTypeName", "baseType", "currency", "min(basePrice)", "COUNT(*)"},
                        "carTypeName NOTNULL",
                        null,
                        "min(basePrice)");
            // Any other loader id yields no loader.
            default:
                return null;
        }
    }

    @Override
    public final String getScreenName() {
        return "Categories";
    }

    @Override
    public final void onCarTypeClick(int groupID, String carTypeName) {
        CarFilter carFilter = new CarFilter();
        // A group id of 0 opens every car type, so no vehicle type is added; any other id filters
        // to that row's type name.
        if (groupID != 0) {
            carFilter.addVehicleType(carTypeName);
        }
        SomeOneBookedCar someOneBookedCar = null;
        if (getActivity() != null) {
            someOneBookedCar = ((SearchResultsActivity) getActivity()).bookedCar;
        }
        // The city flag is copied from the search, just as in the show-all path.
        carFilter.setCity(carSearchProperties.isCity());
        getHostActivity().showFragment(CarSearchResultsFragment
                        .newInstance(carSearchProperties, carFilter, someOneBookedCar),
                true, false);
    }
}
