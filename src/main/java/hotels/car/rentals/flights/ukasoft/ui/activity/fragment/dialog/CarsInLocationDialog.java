/*
 * Lists the cars at one map location in an alert and passes a tapped car to the host activity.
 * newInstance puts the car list and filter into the argument bundle, and onCreate reads them back.
 * A ClusterSearchLoader, started once the activity is created, builds a cursor from them, and each
 * cursor it delivers is swapped into the CarCursorAdapter behind the dialog list. A tap maps the
 * row position to the adapter's car item and sends it to the activity's SearchResultClickListener.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarSearchResultsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.DeepLinkListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.SearchResultClickListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarCursorAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ClusterSearchLoader;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarsInLocationDialog extends DialogFragment implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The key is prefixed with the canonical class name so it cannot clash with the filter, which
     * shares the bundle under IntentExtraKey.CAR_FILTER.name().
     */
    private static final String KEY_CARS = CarsInLocationDialog.class.getCanonicalName() + ".KEY_CARS";

    private CarCursorAdapter adapter;
    private List<CarSearchResultItem> cars;
    private CarFilter filter;

    private SearchResultClickListener listener;

    /**
     * Cars and filter travel in the argument bundle rather than in fields, so they are still there
     * when the framework recreates the fragment; the cars must be Parcelable and the filter
     * Serializable to fit in it.
     */
    public static CarsInLocationDialog newInstance(ArrayList<CarSearchResultItem> cars, CarFilter carFilter) {
        CarsInLocationDialog carsInLocationDialog = new CarsInLocationDialog();

        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_CARS, cars);
        args.putSerializable(IntentExtraKey.CAR_FILTER.name(), carFilter);
        carsInLocationDialog.setArguments(args);

        return carsInLocationDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SearchResultClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement " + SearchResultClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is made here because onCreateDialog, which runs after onCreate, hands it to
        // the builder. findFragmentByTag gives null when no results fragment is attached, which
        // leaves actionListener null. A fragment under that tag that is not a DeepLinkListener
        // throws ClassCastException.
        adapter = new CarCursorAdapter(getContext());
        // A car's share button is handled by the results list that the map was opened from.
        adapter.actionListener = (DeepLinkListener) getFragmentManager().findFragmentByTag(CarSearchResultsFragment.class.getSimpleName());

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, cars becomes an immutable empty list and filter stays null, and
            // both reach the loader as they are.
            cars = args.getParcelableArrayList(KEY_CARS);
            filter = (CarFilter) args.getSerializable(IntentExtraKey.CAR_FILTER.name());
        } else {
            cars = Collections.emptyList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader with id 50 drops any earlier loader with that id and runs a new one on the
        // current filter and cars, instead of reusing an old result.
        getLoaderManager().restartLoader(50, null, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.dialog_title_cars_in_this_location);
        builder.setAdapter(adapter, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            // which is the tapped row's position and is used directly as the adapter index; the
            // second argument is always 0 here.
            listener.onSearchResultClick(adapter.getCarItem(which), 0);
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader gets the application context, which is not tied to this dialog's lifecycle.
        return new ClusterSearchLoader(getContext().getApplicationContext(), filter, cars);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            // Swapping the cursor makes the dialog list show the loader's newest rows.
            adapter.swapCursor(data);
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // On reset the adapter drops its cursor so it no longer holds data the loader is
            // releasing.
            adapter.swapCursor(null);
        }
    }
}
