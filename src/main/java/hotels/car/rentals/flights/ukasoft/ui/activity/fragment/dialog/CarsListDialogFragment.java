/*
 * Lists cars in a dialog, fed by a cursor loader that groups the search-result items passed to
 * newInstance under the given car filter. The host activity must implement OnCarSelectedListener,
 * which onAttach checks, and the adapter item for a tapped row is passed to it. The adapter is
 * created empty in onCreate and the loader is restarted in onActivityCreated. onLoadFinished then
 * swaps the resulting cursor into the adapter already attached to the AlertDialog, so rows appear
 * once loading completes.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarSelectedListener;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CarListCursorAdapter;
import hotels.car.rentals.flights.ukasoft.ui.loader.CarListGroupCursorLoader;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarsListDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor>{

    public static final int LOADER_ID_GET_CARS_LIST = 50;
    /**
     * Built from the canonical class name. The filter, by contrast, uses the shared
     * BundleKeys.CAR_FILTER name.
     */
    private static final String KEY_CARS = CarsListDialogFragment.class.getCanonicalName() + ".KEY_CARS";
    private List<CarSearchResultItem> carSearchResultClusterItems;
    private CarFilter carFilter;

    private CarListCursorAdapter carListCursorAdapter;
    private OnCarSelectedListener onCarSelectedListener;

    public static CarsListDialogFragment newInstance(ArrayList<CarSearchResultItem> carSearchResultClusterItems,
                                                     CarFilter carFilter){
        CarsListDialogFragment fragment = new CarsListDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_CARS, carSearchResultClusterItems);
        args.putSerializable(BundleKeys.CAR_FILTER.name(), carFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrowing with the activity name and the required interface makes a host that lacks the
        // interface fail at attach time, with a clear message.
        try {
            onCarSelectedListener = (OnCarSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + OnCarSelectedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with a null cursor. Rows are filled in by onLoadFinished.
        carListCursorAdapter = new CarListCursorAdapter(getContext(), null, R.layout.item_car);
        Bundle arguments = getArguments();
        if (arguments != null) {
            carSearchResultClusterItems = arguments.getParcelableArrayList(KEY_CARS);
            carFilter = (CarFilter) arguments.getSerializable(BundleKeys.CAR_FILTER.name());
        } else {
            // With no arguments the loader gets an empty list and carFilter stays null.
            carSearchResultClusterItems = Collections.emptyList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader discards any existing loader with this id. Each time the activity is
        // created, a new load therefore runs with this fragment's current items and filter.
        getLoaderManager().restartLoader(LOADER_ID_GET_CARS_LIST, null, this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.car_list_title);
        builder.setAdapter(carListCursorAdapter, CarsListDialogFragment.this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (onCarSelectedListener != null){
            // The row index maps directly to the adapter item at the same position in the current
            // cursor.
            onCarSelectedListener.onCarSelected(carListCursorAdapter.getItem(which), 0);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Uses the application context, so the loader does not hold a reference to the activity.
        return new CarListGroupCursorLoader(getContext().getApplicationContext(),
                carFilter, carSearchResultClusterItems);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (carListCursorAdapter != null) {
            carListCursorAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the cursor on reset stops the adapter from reading a cursor the loader no
        // longer provides.
        if (carListCursorAdapter != null) {
            carListCursorAdapter.swapCursor(null);
        }
    }
}
