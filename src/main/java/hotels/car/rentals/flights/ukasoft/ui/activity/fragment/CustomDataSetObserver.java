/*
 * Observer that only runs the default DataSetObserver handling when a data set changes.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.database.DataSetObserver;

class CustomDataSetObserver extends DataSetObserver {
    public CustomDataSetObserver() {
        super();
    }

    @Override
    public void onChanged() {
        super.onChanged();
    }
}
