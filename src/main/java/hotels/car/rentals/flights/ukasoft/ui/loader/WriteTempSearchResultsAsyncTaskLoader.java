/*
 * Writes a list of car search results into the temporary results store through the ContentResolver
 * in one bulkInsert. Each item is first converted to ContentValues by
 * CarSearchResultTempDataSource. Like the other loaders, it forces a single load on first start
 * via the constructor's content-changed flag and cancels on stop.
 */
package hotels.car.rentals.flights.ukasoft.ui.loader;

import android.content.ContentValues;
import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.dao.CarSearchResultTempDataSource;

import java.util.List;

public class WriteTempSearchResultsAsyncTaskLoader extends AsyncTaskLoader<Boolean> {
    private List<CarSearchResultItem> carSearchResultItems;

    public WriteTempSearchResultsAsyncTaskLoader(Context context, List<CarSearchResultItem> carSearchResultItemList) {
        super(context);
        // The loader keeps the caller's list reference, so the list should not change before the
        // load runs.
        carSearchResultItems = carSearchResultItemList;
        onContentChanged();
    }

    @Override
    public void onStartLoading() {
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public Boolean loadInBackground() {
        // There is one ContentValues entry per item, in list order; an empty list sends an empty
        // array and a null list throws here.
        ContentValues[] valuesArray = new ContentValues[carSearchResultItems.size()];
        CarSearchResultTempDataSource dataSource = new CarSearchResultTempDataSource(getContext());

        for (int i = 0; i < carSearchResultItems.size(); i++) {
            valuesArray[i] = dataSource.prepareContentValues(carSearchResultItems.get(i));
        }

        // The data source's base content URI selects the provider table that receives all rows in
        // a single call.
        getContext().getContentResolver().bulkInsert(
                dataSource.getBaseContentUri()
                ,
                valuesArray);

        // True is delivered whatever row count bulkInsert reports; only a thrown exception
        // prevents it.
        return true;
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
