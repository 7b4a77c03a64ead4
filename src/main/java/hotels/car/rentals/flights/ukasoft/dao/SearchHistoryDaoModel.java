/*
 * Carries one saved search, made of a pick-up and a drop-off location (code, display name, state
 * and country codes, city flag and time), the moment the search was made, a statistics flag and
 * the table row id. It moves between the SQLite table, Android parcels and the location
 * autocomplete list. prepareSearchHistoryDaoModel builds a new, unsaved instance from two location
 * infos and two calendars. SearchHistoryDataSource fills instances from cursor rows and writes
 * them back. writeToParcel and the Parcel constructor must keep the same field order. equals and
 * hashCode cover every field, including colId and the request date, and getItemId and getId are
 * derived from hashCode.
 */
package hotels.car.rentals.flights.ukasoft.dao;

import android.os.Parcel;
import android.os.Parcelable;

import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.PickUpDropOffInfo;
import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter;

import java.util.Calendar;
import java.util.Date;

public class SearchHistoryDaoModel implements Parcelable, LocationAutocompleteAdapter.ListItem {

    /**
     * Parcel readers rebuild instances through this creator, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<SearchHistoryDaoModel> CREATOR = new SearchHistoryDaoModelCreator();

    /**
     * Row id taken from the table's _id column. It stays 0 on instances built by
     * prepareSearchHistoryDaoModel until setColId is called, and it takes part in equals and
     * hashCode.
     */
    private long colId;

    private String pickCode;
    private String pickDisplayName;
    private String pickStateCode;
    private String pickCountryCode;
    /**
     * True when the pick-up location was a City. Only then do the state and country codes come
     * from it; otherwise prepareSearchHistoryDaoModel sets them to empty strings.
     */
    private boolean pickIsCity;

    private Date pickDateTime;

    private String dropCode;
    private String dropDisplayName;
    private String dropStateCode;
    private String dropCountryCode;
    private boolean dropIsCity;

    private Date dropDateTime;

    /**
     * Moment the search was built; prepareSearchHistoryDaoModel sets it to the current time.
     */
    private Date requestDate;
    /**
     * False for new searches; the table stores it as 0 or 1.
     */
    private boolean statsTransferred;

    public SearchHistoryDaoModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: pick strings, pick flag, pick
     * time, drop strings, drop flag, drop time, request time, stats flag, colId. Reordering either
     * side without the other shifts every later value. A boolean comes back from one byte, and any
     * nonzero byte means true.
     */
    protected SearchHistoryDaoModel(final Parcel in) {
        pickCode = in.readString();
        pickDisplayName = in.readString();
        pickStateCode = in.readString();
        pickCountryCode = in.readString();
        pickIsCity = in.readByte() != 0;
        // -1 marks a null date
        long tmpPickDateTime = in.readLong();
        pickDateTime = tmpPickDateTime == -1 ? null : new Date(tmpPickDateTime);
        dropCode = in.readString();
        dropDisplayName = in.readString();
        dropStateCode = in.readString();
        dropCountryCode = in.readString();
        dropIsCity = in.readByte() != 0;
        long tmpDropDateTime = in.readLong();
        dropDateTime = tmpDropDateTime == -1 ? null : new Date(tmpDropDateTime);
        long tmpRequestDate = in.readLong();
        requestDate = tmpRequestDate == -1 ? null : new Date(tmpRequestDate);
        statsTransferred = in.readByte() != 0;
        colId = in.readLong();
    }

    /**
     * Builds a new unsaved search from the chosen locations and times. Either info may be null,
     * but both calendars must be non-null because getTime is called on them. Example: a pick-up
     * city with a null dropOffInfo gives drop fields that copy the pick-up code, name and city
     * flag, plus the country and state codes already set on the pick side.
     */
    public static SearchHistoryDaoModel prepareSearchHistoryDaoModel(final PickUpDropOffInfo pickUpInfo,
                                                                     final PickUpDropOffInfo dropOffInfo,
                                                                     final Calendar pickUpCalendar,
                                                                     final Calendar dropOffCalendar) {
        SearchHistoryDaoModel searchHistoryDaoModel = new SearchHistoryDaoModel();
        if (pickUpInfo != null) {
            searchHistoryDaoModel.setPickDisplayName(pickUpInfo.getDisplayName());
            searchHistoryDaoModel.setPickCode(pickUpInfo.getCode());
            searchHistoryDaoModel.setPickCity(pickUpInfo.isCity());
            // The cast to City relies on isCity being true; a non-City info that reports isCity
            // true would throw ClassCastException here.
            if (pickUpInfo.isCity()) {
                City pickUpCityItem = (City) pickUpInfo;
                searchHistoryDaoModel.setPickCountryCode(pickUpCityItem.getCountryCode());
                searchHistoryDaoModel.setPickStateCode(pickUpCityItem.getStateCode());
            } else {
                // Non-city locations get empty strings instead of null, so these columns are
                // written as text rather than NULL.
                searchHistoryDaoModel.setPickCountryCode("");
                searchHistoryDaoModel.setPickStateCode("");
            }
        }

        if (dropOffInfo != null) {
            searchHistoryDaoModel.setDropDisplayName(dropOffInfo.getDisplayName());
            searchHistoryDaoModel.setDropCode(dropOffInfo.getCode());
            searchHistoryDaoModel.setDropCity(dropOffInfo.isCity());
            if (dropOffInfo.isCity()) {
                City dropOffCityItem = (City) dropOffInfo;
                searchHistoryDaoModel.setDropCountryCode(dropOffCityItem.getCountryCode());
                searchHistoryDaoModel.setDropStateCode(dropOffCityItem.getStateCode());
            } else {
                searchHistoryDaoModel.setDropCountryCode("");
                searchHistoryDaoModel.setDropStateCode("");
            }
        } else if (pickUpInfo != null) {
            searchHistoryDaoModel.setDropDisplayName(pickUpInfo.getDisplayName());
            searchHistoryDaoModel.setDropCode(pickUpInfo.getCode());
            searchHistoryDaoModel.setDropCity(pickUpInfo.isCity());
            searchHistoryDaoModel.setDropCountryCode(searchHistoryDaoModel.getPickCountryCode());
            searchHistoryDaoModel.setDropStateCode(searchHistoryDaoModel.getPickStateCode());
        }

        searchHistoryDaoModel.setPickDateTime(pickUpCalendar.getTime());
        searchHistoryDaoModel.setDropDateTime(dropOffCalendar.getTime());
        // Stamps the current time, so two searches that are otherwise identical but made at
        // different moments are not equal.
        searchHistoryDaoModel.setRequestDateTime(new Date());
        searchHistoryDaoModel.setStatsTransferred(false);

        return searchHistoryDaoModel;
    }

    @Override
    public String toString() {
        return "SearchHistoryDaoModel{" +
                "pickCode='" + pickCode + '\'' +
                ", pickDisplayName='" + pickDisplayName + '\'' +
                ", pickStateCode='" + pickStateCode + '\'' +
                ", pickCountryCode='" + pickCountryCode + '\'' +
                ", pickIsCity=" + pickIsCity +
                ", pickDateTime=" + pickDateTime +
                ", dropCode='" + dropCode + '\'' +
                ", dropDisplayName='" + dropDisplayName + '\'' +
                ", dropStateCode='" + dropStateCode + '\'' +
                ", dropCountryCode='" + dropCountryCode + '\'' +
                ", dropIsCity=" + dropIsCity +
                ", dropDateTime=" + dropDateTime +
                ", requestDate=" + requestDate +
                ", statsTransferred=" + statsTransferred +
                ", colId=" + colId +
                '}';
    }

    /**
     * Two instances are equal only when every field matches, including colId, requestDate and
     * statsTransferred; a null string or date equals only null. A search read back from the table,
     * with colId set, therefore does not equal the instance it was saved from, whose colId is 0.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;

        if (this != o) {
            if (!(o instanceof SearchHistoryDaoModel)) {
                result = false;
            } else {
                SearchHistoryDaoModel that = (SearchHistoryDaoModel) o;
                if (colId != that.colId) {
                    result = false;
                } else if (dropIsCity != that.dropIsCity) {
                    result = false;
                } else if (pickIsCity != that.pickIsCity) {
                    result = false;
                } else if (statsTransferred != that.statsTransferred) {
                    result = false;
                } else if (dropCode != null ? !dropCode.equals(that.dropCode) : that.dropCode != null) {
                    result = false;
                } else if (dropCountryCode != null ? !dropCountryCode.equals(that.dropCountryCode) : that.dropCountryCode != null) {
                    result = false;
                } else if (dropDateTime != null ? !dropDateTime.equals(that.dropDateTime) : that.dropDateTime != null) {
                    result = false;
                } else if (dropDisplayName != null ? !dropDisplayName.equals(that.dropDisplayName) : that.dropDisplayName != null) {
                    result = false;
                } else if (dropStateCode != null ? !dropStateCode.equals(that.dropStateCode) : that.dropStateCode != null) {
                    result = false;
                } else if (pickCode != null ? !pickCode.equals(that.pickCode) : that.pickCode != null) {
                    result = false;
                } else if (pickCountryCode != null ? !pickCountryCode.equals(that.pickCountryCode) : that.pickCountryCode != null) {
                    result = false;
                } else if (pickDateTime != null ? !pickDateTime.equals(that.pickDateTime) : that.pickDateTime != null) {
                    result = false;
                } else if (pickDisplayName != null ? !pickDisplayName.equals(that.pickDisplayName) : that.pickDisplayName != null) {
                    result = false;
                } else if (pickStateCode != null ? !pickStateCode.equals(that.pickStateCode) : that.pickStateCode != null) {
                    result = false;
                } else if (requestDate != null ? !requestDate.equals(that.requestDate) : that.requestDate != null) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Folds the fields in declaration order: each step adds the field's hash and multiplies by 31,
     * with null counting as 0 and a boolean as 1 or 0. colId is added last without multiplying,
     * with its high 32 bits XORed into the low ones. Example: all fields null or false and colId 5
     * gives 5. Overflow wraps as normal int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * ((pickCode == null) ? 0 : pickCode.hashCode());
        result = 31 * (result + ((pickDisplayName == null) ? 0 : pickDisplayName.hashCode()));
        result = 31 * (result + ((pickStateCode == null) ? 0 : pickStateCode.hashCode()));
        result = 31 * (result + ((pickCountryCode == null) ? 0 : pickCountryCode.hashCode()));
        result = 31 * (result + ((pickIsCity) ? 1 : 0));
        result = 31 * (result + ((pickDateTime == null) ? 0 : pickDateTime.hashCode()));
        result = 31 * (result + ((dropCode == null) ? 0 : dropCode.hashCode()));
        result = 31 * (result + ((dropDisplayName == null) ? 0 : dropDisplayName.hashCode()));
        result = 31 * (result + ((dropStateCode == null) ? 0 : dropStateCode.hashCode()));
        result = 31 * (result + ((dropCountryCode == null) ? 0 : dropCountryCode.hashCode()));
        result = 31 * (result + ((dropIsCity) ? 1 : 0));
        result = 31 * (result + ((dropDateTime == null) ? 0 : dropDateTime.hashCode()));
        result = 31 * (result + ((requestDate == null) ? 0 : requestDate.hashCode()));
        result = 31 * (result + ((statsTransferred) ? 1 : 0));
        result = result + (int) (colId ^ (colId >>> 32));

        return result;
    }

    /**
     * A history entry is never a section header in the autocomplete list.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * Tells the autocomplete adapter to show this entry as a history item.
     */
    @Override
    public LocationAutocompleteAdapter.ItemType getItemType() {
        return LocationAutocompleteAdapter.ItemType.HISTORY_ITEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor. A null date is written as -1, and a boolean
     * as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(pickCode);
        dest.writeString(pickDisplayName);
        dest.writeString(pickStateCode);
        dest.writeString(pickCountryCode);
        dest.writeByte((byte) (pickIsCity ? 1 : 0));
        dest.writeLong(pickDateTime != null ? pickDateTime.getTime() : -1L);
        dest.writeString(dropCode);
        dest.writeString(dropDisplayName);
        dest.writeString(dropStateCode);
        dest.writeString(dropCountryCode);
        dest.writeByte((byte) (dropIsCity ? 1 : 0));
        dest.writeLong(dropDateTime != null ? dropDateTime.getTime() : -1L);
        dest.writeLong(requestDate != null ? requestDate.getTime() : -1L);
        dest.writeByte((byte) (statsTransferred ? 1 : 0));
        dest.writeLong(colId);
    }

    /**
     * The int hash widened to long, so the id follows the field contents rather than colId. It
     * changes whenever any field changes, and distinct entries can share an id.
     */
    public long getItemId() {
        return hashCode();
    }

    /**
     * Returns the same value as getItemId.
     */
    public long getId() {
        return hashCode();
    }

    public String getPickCode() {
        return pickCode;
    }

    public void setPickCode(final String pickCode) {
        this.pickCode = pickCode;
    }

    public String getPickDisplayName() {
        return pickDisplayName;
    }

    public void setPickDisplayName(final String pickDisplayName) {
        this.pickDisplayName = pickDisplayName;
    }

    public String getPickStateCode() {
        return pickStateCode;
    }

    public void setPickStateCode(final String pickStateCode) {
        this.pickStateCode = pickStateCode;
    }

    public String getPickCountryCode() {
        return pickCountryCode;
    }

    public void setPickCountryCode(final String pickCountryCode) {
        this.pickCountryCode = pickCountryCode;
    }

    public boolean isPickCity() {
        return pickIsCity;
    }

    public void setPickCity(final boolean pickIsCity) {
        this.pickIsCity = pickIsCity;
    }

    public Date getPickDateTime() {
        return pickDateTime;
    }

    public void setPickDateTime(final Date pickDateTime) {
        this.pickDateTime = pickDateTime;
    }

    public String getDropCode() {
        return dropCode;
    }

    public void setDropCode(final String dropCode) {
        this.dropCode = dropCode;
    }

    public String getDropDisplayName() {
        return dropDisplayName;
    }

    public void setDropDisplayName(final String dropDisplayName) {
        this.dropDisplayName = dropDisplayName;
    }

    public String getDropStateCode() {
        return dropStateCode;
    }

    public void setDropStateCode(final String dropStateCode) {
        this.dropStateCode = dropStateCode;
    }

    public String getDropCountryCode() {
        return dropCountryCode;
    }

    public void setDropCountryCode(final String dropCountryCode) {
        this.dropCountryCode = dropCountryCode;
    }

    public boolean isDropCity() {
        return dropIsCity;
    }

    public void setDropCity(final boolean dropIsCity) {
        this.dropIsCity = dropIsCity;
    }

    public Date getDropDateTime() {
        return dropDateTime;
    }

    public void setDropDateTime(final Date dropDateTime) {
        this.dropDateTime = dropDateTime;
    }

    public Date getRequestDateTime() {
        return requestDate;
    }

    public void setRequestDateTime(final Date requestDate) {
        this.requestDate = requestDate;
    }

    public boolean isStatsTransferred() {
        return statsTransferred;
    }

    public void setStatsTransferred(final boolean statsTransferred) {
        this.statsTransferred = statsTransferred;
    }

    public long getColId() {
        return colId;
    }

    public void setColId(final long colId) {
        this.colId = colId;
    }
}
