/*
 * Holds one search-history entry: pickup and drop-off locations with their codes, display names
 * and city flags, the two trip times, when the search was made, a stats flag and a row id. create
 * builds an entry from the search form's location objects and calendars, and fills the drop-off
 * from the pickup when no drop-off is given. The model also serves as a history-type autocomplete
 * list item and as a Parcelable; its parcel constructor must read fields in exactly the order
 * writeToParcel writes them. equals and hashCode cover every field, including rowId and
 * requestDate.
 */
package hotels.car.rentals.flights.ukasoft.db;

import android.os.Parcel;
import android.os.Parcelable;

import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.api.model.base.PickUpDropOffInfo;
import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * A POJO class that represent SearchHistory table entity.
 * <p/>
 * Dates are written to a parcel as epoch millis (-1 for null).
 */
public final class SearchHistoryModel implements Parcelable, LocationAutocompleteAdapter.ListItem {


    /** A field representing primary key of this object (row). */
    long rowId;

    /**
     * Pickup fields
     */
    public String pickCode;

    public String pickDisplayName;

    public String pickStateCode;

    public String pickCountryCode;

    public boolean pickIsCity;

    public Date pickDateTime;

    /**
     * DropOff fields
     */
    public String dropCode;

    public String dropDisplayName;

    public String dropStateCode;

    public String dropCountryCode;

    public boolean dropIsCity;

    public Date dropDateTime;

    /**
     * Request date when search was performed
     */
    Date requestDate;

    /**
     * Indicates whether the stats were transferred.
     */
    boolean statsTransferred;



    /**
     * Create SearchHistory object from POJOs.
     *
     * @param pickLocation    Pickup location.
     * @param dropOffLocation DropOff location; if null the pickup location is used.
     * @param pickDate        Pickup date.
     * @param dropOffDate     DropOff date.
     * @return SearchHistory object.
     */


    public static SearchHistoryModel create(PickUpDropOffInfo pickLocation,
                                            PickUpDropOffInfo dropOffLocation,
                                            Calendar pickDate,
                                            Calendar dropOffDate) {
        // Starts with null strings and dates and false flags; a location left null below keeps its
        // fields that way.
        SearchHistoryModel result = new SearchHistoryModel();

        /**
         * In case of null locations, don't set anything.
         * Set just Date time part (ie. don't change it).
         */
        if (pickLocation != null) {

            // Display name, code and city flag are copied for every kind of location; only the
            // codes below depend on it being a City.
            result.pickDisplayName = pickLocation.getDisplayName();
            result.pickCode = pickLocation.getCode();
            result.pickIsCity = pickLocation.isCity();

            // When isCity() is true the object must be a City, or the cast throws
            // ClassCastException; locations that are not cities get empty strings instead of null
            // codes.
            if (pickLocation.isCity()) {
                City city = (City) pickLocation;
                result.pickCountryCode = city.getCountryCode();
                result.pickStateCode = city.getStateCode();
            } else {
                result.pickCountryCode = "";
                result.pickStateCode = "";
            }

        }

        if (dropOffLocation != null) {
            // Same mapping as the pickup block, applied to the given drop-off location.
            result.dropDisplayName = dropOffLocation.getDisplayName();
            result.dropCode = dropOffLocation.getCode();
            result.dropIsCity = dropOffLocation.isCity();

            if (dropOffLocation.isCity()) {
                City city = (City) dropOffLocation;
                result.dropCountryCode = city.getCountryCode();
                result.dropStateCode = city.getStateCode();
            } else {
                result.dropCountryCode = "";
                result.dropStateCode = "";
            }
        } else if (pickLocation != null) {
            /**
             * In case that we want to have SearchHistory with one location.
             */
            result.dropDisplayName = pickLocation.getDisplayName();
            result.dropCode = pickLocation.getCode();
            result.dropIsCity = pickLocation.isCity();
            // Codes are copied from the pickup fields set above, so this must stay after the
            // pickup block; a search with only a city pickup gets the same city, country and state
            // at both ends.
            result.dropCountryCode = result.pickCountryCode;
            result.dropStateCode = result.pickStateCode;
        }

        // Both calendars are required: a null pickDate or dropOffDate throws NullPointerException
        // here, even when both locations are null.
        result.pickDateTime = pickDate.getTime();
        result.dropDateTime = dropOffDate.getTime();

        // Stamped at the time of the call, so two entries built from the same inputs at different
        // times are not equal.
        result.requestDate = new Date();
        result.statsTransferred = false; // by default, set to false

        return result;
    }

    /**
     * {@inheritDoc}
     */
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
                ", colId=" + rowId +
                '}';
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        // Identity short-cut; the instanceof check also returns false for null.
        if (this == o) return true;
        if (!(o instanceof SearchHistoryModel)) return false;

        final SearchHistoryModel that = (SearchHistoryModel) o;

        // Primitive fields are compared first, then strings and dates, where null matches only
        // null.
        if (rowId != that.rowId) return false;
        if (dropIsCity != that.dropIsCity) return false;
        if (pickIsCity != that.pickIsCity) return false;
        if (statsTransferred != that.statsTransferred) return false;
        if (dropCode != null ? !dropCode.equals(that.dropCode) : that.dropCode != null) return false;
        if (dropCountryCode != null ? !dropCountryCode.equals(that.dropCountryCode) : that.dropCountryCode != null) return false;
        if (dropDateTime != null ? !dropDateTime.equals(that.dropDateTime) : that.dropDateTime != null) return false;
        if (dropDisplayName != null ? !dropDisplayName.equals(that.dropDisplayName) : that.dropDisplayName != null)
            return false;
        if (dropStateCode != null ? !dropStateCode.equals(that.dropStateCode) : that.dropStateCode != null) return false;
        if (pickCode != null ? !pickCode.equals(that.pickCode) : that.pickCode != null) return false;
        if (pickCountryCode != null ? !pickCountryCode.equals(that.pickCountryCode) : that.pickCountryCode != null)
            return false;
        if (pickDateTime != null ? !pickDateTime.equals(that.pickDateTime) : that.pickDateTime != null) return false;
        if (pickDisplayName != null ? !pickDisplayName.equals(that.pickDisplayName) : that.pickDisplayName != null)
            return false;
        if (pickStateCode != null ? !pickStateCode.equals(that.pickStateCode) : that.pickStateCode != null) return false;
        if (requestDate != null ? !requestDate.equals(that.requestDate) : that.requestDate != null) return false;

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal entries always hash equally; each step
        // multiplies by 31 and adds the next field's hash.
        int result = pickCode != null ? pickCode.hashCode() : 0;
        result = 31 * result + (pickDisplayName != null ? pickDisplayName.hashCode() : 0);
        result = 31 * result + (pickStateCode != null ? pickStateCode.hashCode() : 0);
        result = 31 * result + (pickCountryCode != null ? pickCountryCode.hashCode() : 0);
        result = 31 * result + (pickIsCity ? 1 : 0);
        result = 31 * result + (pickDateTime != null ? pickDateTime.hashCode() : 0);
        result = 31 * result + (dropCode != null ? dropCode.hashCode() : 0);
        result = 31 * result + (dropDisplayName != null ? dropDisplayName.hashCode() : 0);
        result = 31 * result + (dropStateCode != null ? dropStateCode.hashCode() : 0);
        result = 31 * result + (dropCountryCode != null ? dropCountryCode.hashCode() : 0);
        result = 31 * result + (dropIsCity ? 1 : 0);
        result = 31 * result + (dropDateTime != null ? dropDateTime.hashCode() : 0);
        result = 31 * result + (requestDate != null ? requestDate.hashCode() : 0);
        result = 31 * result + (statsTransferred ? 1 : 0);
        // Folds the 64-bit rowId into 32 bits by XOR of its two halves: rowId 5 gives 5, while
        // 4294967297 (high half 1, low half 1) gives 0.
        result = 31 * result + (int) (rowId ^ (rowId >>> 32));
        return result;
    }

    /**
     * {@inheritDoc}
     */


    @Override
    public LocationAutocompleteAdapter.ItemType getItemType() {
        // Every entry reports itself as a HISTORY_ITEM in the autocomplete list.
        return LocationAutocompleteAdapter.ItemType.HISTORY_ITEM;
    }

    /**
     * Parcelable uses this to rebuild entries when they are unmarshalled; newArray only allocates
     * the typed array.
     */
    public static final Creator<SearchHistoryModel> CREATOR = new Creator<SearchHistoryModel>() {
        public SearchHistoryModel createFromParcel(Parcel source) {
            return new SearchHistoryModel(source);
        }

        public SearchHistoryModel[] newArray(int size) {
            return new SearchHistoryModel[size];
        }
    };

    /**
     * Constructor.
     */
    public SearchHistoryModel() {

    }

    /**
     * Constructor used in reconstructing object from parcel
     *
     * @param in Parcel.
     */
    protected SearchHistoryModel(Parcel in) {
        // Order must match writeToParcel exactly; adding or moving a field on one side only shifts
        // every later read onto the wrong value.
        this.pickCode = in.readString();
        this.pickDisplayName = in.readString();
        this.pickStateCode = in.readString();
        this.pickCountryCode = in.readString();
        // Booleans travel as one byte, where any nonzero value reads as true.
        this.pickIsCity = in.readByte() != 0;
        long tmpPickDateTime = in.readLong();
        // -1 restores a null date; any other value becomes a Date at that many epoch milliseconds.
        this.pickDateTime = tmpPickDateTime == -1 ? null : new Date(tmpPickDateTime);
        this.dropCode = in.readString();
        this.dropDisplayName = in.readString();
        this.dropStateCode = in.readString();
        this.dropCountryCode = in.readString();
        this.dropIsCity = in.readByte() != 0;
        long tmpDropDateTime = in.readLong();
        this.dropDateTime = tmpDropDateTime == -1 ? null : new Date(tmpDropDateTime);
        long tmpRequestDate = in.readLong();
        this.requestDate = tmpRequestDate == -1 ? null : new Date(tmpRequestDate);
        this.statsTransferred = in.readByte() != 0;

        // reading from parcelable
        this.rowId = in.readLong();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSection() {
        // History entries are never section headers.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format the Parcel constructor reads back, so both must
        // change together.
        dest.writeString(this.pickCode);
        dest.writeString(this.pickDisplayName);
        dest.writeString(this.pickStateCode);
        dest.writeString(this.pickCountryCode);
        dest.writeByte(this.pickIsCity ? (byte) 1 : (byte) 0);
        dest.writeLong(this.pickDateTime != null ? this.pickDateTime.getTime() : -1);
        dest.writeString(this.dropCode);
        dest.writeString(this.dropDisplayName);
        dest.writeString(this.dropStateCode);
        dest.writeString(this.dropCountryCode);
        dest.writeByte(this.dropIsCity ? (byte) 1 : (byte) 0);
        dest.writeLong(this.dropDateTime != null ? this.dropDateTime.getTime() : -1);
        // requestDate gets the same -1 treatment, so an entry made by the no-argument constructor
        // round-trips with all three dates null.
        dest.writeLong(this.requestDate != null ? this.requestDate.getTime() : -1);
        dest.writeByte(this.statsTransferred ? (byte) 1 : (byte) 0);
        // writing to parcelable
        dest.writeLong(this.rowId);
    }
}
