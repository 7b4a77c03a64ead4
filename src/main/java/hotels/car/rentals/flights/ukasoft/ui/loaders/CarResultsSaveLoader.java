/*
 * Writes a batch of car search results to storage on the loader's worker thread. Each item in the
 * list becomes one ContentValues row, in list order. The whole array then goes to the content
 * resolver in a single bulkInsert at the URI given by CarSearchResultDao. The load result is
 * Boolean true once the insert call returns, and the items list is read but not changed.
 */
package hotels.car.rentals.flights.ukasoft.ui.loaders;

import android.content.ContentValues;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;

import java.util.List;

public final class CarResultsSaveLoader extends AsyncTaskLoader {

    /**
     * Rows to store; set once by the constructor and read only in loadInBackground.
     */
    private List<CarSearchResultItem> items;

    public CarResultsSaveLoader(Context context, List<CarSearchResultItem> items) {
        super(context);
        this.items = items;
        // Raises the changed flag so the first onStartLoading forces exactly one save.
        onContentChanged();
    }

    @Override
    public final void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {
        // The array is sized to the list, so an empty list sends a zero-length array to
        // bulkInsert.
        ContentValues[] values = new ContentValues[items.size()];
        CarSearchResultItem item;
        // The DAO is used here only for its two contexts, which go to item helpers, and for the
        // target content URI.
        CarSearchResultDao dao = new CarSearchResultDao(getContext());

        for(int i=0; i< items.size(); i++) {
            item = items.get(i);
            ContentValues value = new ContentValues();
            // The keys are the column names written, and several differ from the getter they read:
            // carId comes from getId, isCancellation from getIsCancellationFree, due_now from
            // getDueNow and creditCardRequiredText from getCreditCardText. Match keys to columns,
            // not to getter names.
            value.put("carId", item.getId());
            value.put("locationInformation", item.getLocationInformation());
            value.put("partnerCode", item.getPartnerCode());
            value.put("partnerName", item.getPartnerName());
            value.put("partnerLogo", item.getPartnerLogo());
            value.put("bookNowImg", item.getBookNowImg());
            value.put("bookNowText", item.getBookNowText());
            value.put("demoCarImg", item.getDemoCarImg());
            value.put("carExample", item.getCarExample(dao.appContext));
            value.put("carDescription", item.getCarDescription());
            value.put("carType", item.getCarType());
            value.put("carTypeName", CarSearchResultItem.getCarTypeName(dao.context, item.getCarTypeName()));
            value.put("passengers", item.getPassengers());
            value.put("doors", item.getDoors());
            value.put("bags", item.getBags());
            value.put("automaticTransmission", item.getIsAutomaticTransmission());
            value.put("imageUrl", item.getImageUrl());
            value.put("latitude", item.getLatitude());
            value.put("longitude", item.getLongitude());
            value.put("basePrice", item.getBasePrice());
            value.put("baseType", item.getBaseType());
            value.put("totalPrice", item.getTotalPrice());
            value.put("currency", item.getCurrency());
            value.put("carReferenceId", item.getCarReferenceId());
            value.put("totalReviews", item.getTotalReviews());
            value.put("averageRating", item.getAverageRating());
            value.put("listPosition", item.getListPosition());
            value.put("isCancellation", item.getIsCancellationFree());
            value.put("isCreditCard", item.getIsCreditCardRequired());
            value.put("miles", item.getMiles());
            value.put("mileageType", item.getMileageType());
            value.put("system", item.getSystem());
            value.put("cancellationText", item.getCancellationText());
            value.put("due_now", item.getDueNow());
            value.put("creditCardRequiredText", item.getCreditCardText());
            value.put("videoLink", item.getVideoLink());
            value.put("year", item.getYear());
            value.put("make", item.getMake());
            value.put("specialText", item.getSpecialText());
            value.put("randomCarPoster", item.getRandomCarPoster());
            value.put("cityCenterDistance", item.getCityCenterDistance());
            values[i] = value;
        }

        // One provider call carries all rows; how they are committed is up to the provider behind
        // this URI.
        getContext().getContentResolver().bulkInsert(dao.getContentUri(), values);

        return true;
    }
}
