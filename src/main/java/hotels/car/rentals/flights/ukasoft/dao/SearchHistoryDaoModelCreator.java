/*
 * Parcelable creator for SearchHistoryDaoModel: createFromParcel delegates to the model's Parcel
 * constructor, and newArray allocates an array of the requested size.
 */
package hotels.car.rentals.flights.ukasoft.dao;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchHistoryDaoModelCreator implements Parcelable.Creator<SearchHistoryDaoModel> {
    @Override
    public SearchHistoryDaoModel createFromParcel(final Parcel in) {
        return new SearchHistoryDaoModel(in);
    }

    @Override
    public SearchHistoryDaoModel[] newArray(final int size) {
        return new SearchHistoryDaoModel[size];
    }
}
