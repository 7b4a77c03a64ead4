/*
 * Holds one dealer car order as Gson fills it from JSON, and lets it move between Android
 * components as a Parcelable or through Java serialization. Most fields map to one JSON key each,
 * and the Parcel constructor and writeToParcel carry every field in one fixed sequence, so the two
 * must be edited together. Two methods read the hourly, daily, weekend, weekly and fixed rates in
 * the same priority order: one returns the amount and the other a localized label, so their checks
 * must stay aligned. Only id, visible and automaticTransmission have setters.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Pricing;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * This class represents a dealer's car order.
 */
public class DealerOrder implements Parcelable, Serializable {

    /**
     * Fixed version id for Java serialization, so a serialized order can still be read after
     * fields are added, as long as this value is not changed.
     */
    private static final long serialVersionUID = 707476440139828547L;

    @Expose
    private String id;

    @Expose
    private Integer doors;

    @Expose
    private Integer bags;

    @Expose
    private Integer passengers;

    @Expose
    private String currency;

    @Expose
    private Double surcharge;

    @Expose
    private String priceDescription;

    @Expose
    private String insurance;

    @Expose
    private String termsCond;

    @Expose
    private Integer position;

    @Expose
    private Integer year;

    @Expose
    private String make;

    @Expose
    @SerializedName("cancellation")
    private Boolean isFreeCancellation;

    /**
     * Filled from the JSON key "cc".
     */
    @Expose
    @SerializedName("cc")
    private Boolean isCreditCardRequired;

    @Expose
    private Boolean visible;

    @Expose
    private Double latitude;

    @Expose
    private Double longitude;

    @Expose
    @SerializedName("partner_code")
    private String partnerCode;

    @Expose
    @SerializedName("car_type_name")
    private String carTypeName;

    @Expose
    @SerializedName("car_example")
    private String carExample;

    @Expose
    @SerializedName("car_description")
    private String carDescription;

    @Expose
    @SerializedName("automatic_transmission")
    private Boolean automaticTransmission;

    @Expose
    @SerializedName("video_name")
    private String videoName;

    @Expose
    @SerializedName("video_link")
    private String videoLink;

    @Expose
    private Double hour;

    @Expose
    private Double day;

    @Expose
    private Double week;

    @Expose
    private Double weekend;

    @Expose
    @SerializedName("fixed_price")
    private Double fixedPrice;

    /**
     * Filled from a JSON array of strings under the key "imageurl"; it stays null if the key is
     * absent.
     */
    @Expose
    @SerializedName("imageurl")
    private List<String> imageUrls;

    @Expose
    @SerializedName("cancellation_text")
    private String cancellationText;

    @Expose
    @SerializedName("cancel_fee")
    private String cancelFee;

    @Expose
    @SerializedName("cc_text")
    private String ccText;

    @Expose
    @SerializedName("business_hours")
    private String businessHours;

    @Expose
    @SerializedName("base_price")
    private Double basePrice;

    @Expose
    @SerializedName("base_type")
    private String baseType;

    @Expose
    @SerializedName("subtotal_price")
    private Double subtotalPrice;

    @Expose
    @SerializedName("total_price")
    private Double totalPrice;

    @Expose
    @SerializedName("pickup_location")
    private String pickupLocation;

    @Expose
    @SerializedName("car_book_bundle")
    private String carBookBundle;

    @Expose
    @SerializedName("total_reviews")
    private Integer totalReviews;

    @Expose
    @SerializedName("average_rating")
    private String averageRating;

    @Expose
    @SerializedName("pickup_code")
    private String pickupCode;

    @Expose
    @SerializedName("dropOff_code")
    private String dropOffCode;

    @Expose
    @SerializedName("booking_status")
    private String bookingStatus;

    /**
     * Gson parses this from JSON with whatever date handling the Gson instance has; inside a
     * Parcel it is carried as epoch milliseconds instead.
     */
    @Expose
    @SerializedName("booking_date")
    private Date bookingDate;

    @Expose
    @SerializedName("pickup_date")
    private Date pickupDate;

    @Expose
    @SerializedName("dropoff_date")
    private Date dropOffDate;

    /**
     * Taxes and Pricing must be Parcelable, because writeToParcel stores them with
     * writeParcelable.
     */
    @Expose
    private Taxes taxes;

    @Expose
    @SerializedName("pricing")
    private Pricing pricing;

    @Expose
    @SerializedName("mileage_limitation")
    private String mileageLimitation;

    @Expose
    @SerializedName("mileage_additional_charge")
    private String mileageAddCharge;

    @Expose
    @SerializedName("mileage_limitation_unit")
    private String mileageLimitationUnit;

    @Expose
    @SerializedName("mileage_type")
    private String mileageType;

    /**
     * Upper-case status strings; String.equals is case-sensitive, so a bookingStatus of "paid"
     * would not match ORDER_STATUS_PAID.
     */
    public final static String ORDER_STATUS_PENDING = "PENDING";
    public final static String ORDER_STATUS_PAID = "PAID";
    public final static String ORDER_STATUS_CONFIRMED = "CONFIRMED";
    public final static String ORDER_STATUS_COMPLETED = "COMPLETED";
    public final static String ORDER_STATUS_CANCELLED = "CANCELLED";

    /**
     * No-argument constructor, so Gson and other callers can build an empty order and fill its
     * fields afterwards.
     */
    public DealerOrder() {
    }

    /**
     * Rebuilds an order by reading values in exactly the sequence writeToParcel wrote them. A
     * Parcel has no field names, so if one read is moved, every later field gets the wrong bytes,
     * or the read fails when types differ.
     */
    protected DealerOrder(Parcel in) {
        this.id = in.readString();
        // readValue returns null when writeValue wrote null, so absent numbers and flags survive
        // the round trip.
        this.doors = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bags = (Integer) in.readValue(Integer.class.getClassLoader());
        this.passengers = (Integer) in.readValue(Integer.class.getClassLoader());
        this.currency = in.readString();
        this.surcharge = (Double) in.readValue(Double.class.getClassLoader());
        this.priceDescription = in.readString();
        this.insurance = in.readString();
        this.termsCond = in.readString();
        this.position = (Integer) in.readValue(Integer.class.getClassLoader());
        this.year = (Integer) in.readValue(Integer.class.getClassLoader());
        this.make = in.readString();
        this.isFreeCancellation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isCreditCardRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.partnerCode = in.readString();
        this.carTypeName = in.readString();
        this.carExample = in.readString();
        this.carDescription = in.readString();
        this.automaticTransmission = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.videoName = in.readString();
        this.videoLink = in.readString();
        this.hour = (Double) in.readValue(Double.class.getClassLoader());
        this.day = (Double) in.readValue(Double.class.getClassLoader());
        this.week = (Double) in.readValue(Double.class.getClassLoader());
        this.weekend = (Double) in.readValue(Double.class.getClassLoader());
        this.fixedPrice = (Double) in.readValue(Double.class.getClassLoader());
        // Reads back the list written by writeStringList; a null list comes back as null, not as
        // an empty list.
        this.imageUrls = in.createStringArrayList();
        this.cancellationText = in.readString();
        this.cancelFee = in.readString();
        this.ccText = in.readString();
        this.businessHours = in.readString();
        this.basePrice = (Double) in.readValue(Double.class.getClassLoader());
        this.baseType = in.readString();
        this.subtotalPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.totalPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.pickupLocation = in.readString();
        this.carBookBundle = in.readString();
        this.totalReviews = (Integer) in.readValue(Integer.class.getClassLoader());
        this.averageRating = in.readString();
        this.pickupCode = in.readString();
        this.dropOffCode = in.readString();
        this.bookingStatus = in.readString();
        // -1 is the marker writeToParcel uses for a null date, so it turns back into null; any
        // other value, for example 0, becomes a Date at that epoch millisecond.
        long tmpBookingDate = in.readLong();
        this.bookingDate = tmpBookingDate == -1 ? null : new Date(tmpBookingDate);
        long tmpPickupDate = in.readLong();
        this.pickupDate = tmpPickupDate == -1 ? null : new Date(tmpPickupDate);
        long tmpDropOffDate = in.readLong();
        this.dropOffDate = tmpDropOffDate == -1 ? null : new Date(tmpDropOffDate);
        // Each nested object carries its own class name, and the given class loader is used to
        // find that class's CREATOR.
        this.taxes = in.readParcelable(Taxes.class.getClassLoader());
        this.pricing = in.readParcelable(Pricing.class.getClassLoader());
        this.mileageLimitation = in.readString();
        this.mileageAddCharge = in.readString();
        this.mileageLimitationUnit = in.readString();
        this.mileageType = in.readString();
    }

    @Override
    public String toString() {
        // Lists every field for logging; strings appear in single quotes, dates through
        // Date.toString and the nested taxes and pricing through their own toString.
        return "DealerOrder{" +
                "id='" + id + '\'' +
                ", doors=" + doors +
                ", bags=" + bags +
                ", passengers=" + passengers +
                ", currency='" + currency + '\'' +
                ", surcharge=" + surcharge +
                ", priceDescription='" + priceDescription + '\'' +
                ", insurance='" + insurance + '\'' +
                ", termsCond='" + termsCond + '\'' +
                ", position=" + position +
                ", year=" + year +
                ", make='" + make + '\'' +
                ", isFreeCancellation=" + isFreeCancellation +
                ", isCreditCardRequired=" + isCreditCardRequired +
                ", visible=" + visible +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", partnerCode='" + partnerCode + '\'' +
                ", carTypeName='" + carTypeName + '\'' +
                ", carExample='" + carExample + '\'' +
                ", carDescription='" + carDescription + '\'' +
                ", automaticTransmission=" + automaticTransmission +
                ", videoName='" + videoName + '\'' +
                ", videoLink='" + videoLink + '\'' +
                ", hour=" + hour +
                ", day=" + day +
                ", week=" + week +
                ", weekend=" + weekend +
                ", fixedPrice=" + fixedPrice +
                ", imageUrls=" + imageUrls +
                ", cancellationText='" + cancellationText + '\'' +
                ", cancelFee='" + cancelFee + '\'' +
                ", ccText='" + ccText + '\'' +
                ", businessHours='" + businessHours + '\'' +
                ", basePrice=" + basePrice +
                ", baseType='" + baseType + '\'' +
                ", subtotalPrice=" + subtotalPrice +
                ", totalPrice=" + totalPrice +
                ", pickupLocation='" + pickupLocation + '\'' +
                ", carBookBundle='" + carBookBundle + '\'' +
                ", totalReviews=" + totalReviews +
                ", averageRating='" + averageRating + '\'' +
                ", pickupCode='" + pickupCode + '\'' +
                ", dropOffCode='" + dropOffCode + '\'' +
                ", bookingStatus='" + bookingStatus + '\'' +
                ", bookingDate=" + bookingDate +
                ", pickupDate=" + pickupDate +
                ", dropOffDate=" + dropOffDate +
                ", taxes=" + taxes +
                ", pricing=" + pricing +
                ", mileageLimitation='" + mileageLimitation + '\'' +
                ", mileageAddCharge='" + mileageAddCharge + '\'' +
                ", mileageLimitationUnit='" + mileageLimitationUnit + '\'' +
                ", mileageType='" + mileageType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the same sequence the Parcel constructor reads them; adding a field
        // means adding it at the same position in both.
        dest.writeString(this.id);
        // writeValue rather than writeInt or writeDouble, because it writes a type tag that lets
        // null be stored and read back.
        dest.writeValue(this.doors);
        dest.writeValue(this.bags);
        dest.writeValue(this.passengers);
        dest.writeString(this.currency);
        dest.writeValue(this.surcharge);
        dest.writeString(this.priceDescription);
        dest.writeString(this.insurance);
        dest.writeString(this.termsCond);
        dest.writeValue(this.position);
        dest.writeValue(this.year);
        dest.writeString(this.make);
        dest.writeValue(this.isFreeCancellation);
        dest.writeValue(this.isCreditCardRequired);
        dest.writeValue(this.visible);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.partnerCode);
        dest.writeString(this.carTypeName);
        dest.writeString(this.carExample);
        dest.writeString(this.carDescription);
        dest.writeValue(this.automaticTransmission);
        dest.writeString(this.videoName);
        dest.writeString(this.videoLink);
        dest.writeValue(this.hour);
        dest.writeValue(this.day);
        dest.writeValue(this.week);
        dest.writeValue(this.weekend);
        dest.writeValue(this.fixedPrice);
        // Writes the list length and then each string; a null list is written so that
        // createStringArrayList returns null.
        dest.writeStringList(this.imageUrls);
        dest.writeString(this.cancellationText);
        dest.writeString(this.cancelFee);
        dest.writeString(this.ccText);
        dest.writeString(this.businessHours);
        dest.writeValue(this.basePrice);
        dest.writeString(this.baseType);
        dest.writeValue(this.subtotalPrice);
        dest.writeValue(this.totalPrice);
        dest.writeString(this.pickupLocation);
        dest.writeString(this.carBookBundle);
        dest.writeValue(this.totalReviews);
        dest.writeString(this.averageRating);
        dest.writeString(this.pickupCode);
        dest.writeString(this.dropOffCode);
        dest.writeString(this.bookingStatus);
        // Dates are stored as epoch milliseconds, and -1 stands for null. A date whose time is
        // exactly -1 ms would also come back as null.
        dest.writeLong(this.bookingDate != null ? this.bookingDate.getTime() : -1);
        dest.writeLong(this.pickupDate != null ? this.pickupDate.getTime() : -1);
        dest.writeLong(this.dropOffDate != null ? this.dropOffDate.getTime() : -1);
        // Flag 0 means no special write flags; a null taxes or pricing is written so that
        // readParcelable returns null.
        dest.writeParcelable(this.taxes, 0);
        dest.writeParcelable(this.pricing, 0);
        dest.writeString(this.mileageLimitation);
        dest.writeString(this.mileageAddCharge);
        dest.writeString(this.mileageLimitationUnit);
        dest.writeString(this.mileageType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getDoors() {
        return doors;
    }

    public Integer getBags() {
        return bags;
    }

    public Integer getPassengers() {
        return passengers;
    }

    public String getCurrency() {
        return currency;
    }

    public Double getSurcharge() {
        return surcharge;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getTermsCond() {
        return termsCond;
    }

    public Integer getPosition() {
        return position;
    }

    public Integer getYear() {
        return year;
    }

    public String getMake() {
        return make;
    }

    /**
     * Returns the boxed value, which may be null; using it directly in an if condition would throw
     * NullPointerException on unboxing.
     */
    public Boolean isFreeCancellation() {
        return isFreeCancellation;
    }

    public Boolean isCreditCardRequired() {
        return isCreditCardRequired;
    }

    public Boolean isVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarExample() {
        return carExample;
    }

    public String getCarDescription() {
        return carDescription;
    }

    public Boolean isAutomaticTransmission() {
        return automaticTransmission;
    }

    public void setAutomaticTransmission(Boolean automaticTransmission) {
        this.automaticTransmission = automaticTransmission;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public Double getHour() {
        return hour;
    }

    public Double getDay() {
        return day;
    }

    public Double getWeek() {
        return week;
    }

    public Double getWeekend() {
        return weekend;
    }

    public Double getFixedPrice() {
        return fixedPrice;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this order.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getCancellationText() {
        return cancellationText;
    }

    public String getCancelFee() {
        return cancelFee;
    }

    public String getCcText() {
        return ccText;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public Double getBasePrice() {
        return basePrice;
    }

    public String getBaseType() {
        return baseType;
    }

    public Double getSubtotalPrice() {
        return subtotalPrice;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public String getCarBookBundle() {
        return carBookBundle;
    }

    public Integer getTotalReviews() {
        return totalReviews;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public String getDropOffCode() {
        return dropOffCode;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public Date getBookingDate() {
        return bookingDate;
    }

    public Date getPickupDate() {
        return pickupDate;
    }

    public Date getDropOffDate() {
        return dropOffDate;
    }

    public Taxes getTaxes() {
        return taxes;
    }

    /**
     * Get the price based on a flag set on the response
     * If it sets with different tags this will check the response in that following order
     * <p/>
     * hour
     * day
     * weekend
     * week
     * fixedPrice
     *
     * @return The price to be used always the first flagged tag is used
     */
    public Double getPriceByAvailableType() {
        // Returns the first rate that is not null, checked in the order hour, day, weekend, week,
        // fixedPrice. Example: hour null, day 40.0, week 200.0 gives 40.0, and week is never
        // reached. Weekend is checked before week.
        if (hour != null) {
            return hour;
        } else if (day != null) {
            return day;
        } else if (weekend != null) {
            return weekend;
        } else if (week != null) {
            return week;
        } else if (fixedPrice != null) {
            return fixedPrice;
        }
        // Reached only when all five rates are null.
        return null;
    }

    /**
     * Get the actual price type based on a flag set on the response
     * If it sets with different tags this will check the response in that following order
     * <p/>
     * hour
     * day
     * weekend
     * week
     * fixedPrice
     *
     * @return The price type (day, week, etc) based on the available flagged tags
     */
    public String getPriceType(Context context) {
        // Walks the same five rates in the same order as getPriceByAvailableType, so the label
        // matches the amount that method returns. Context is only used once a rate is found; if
        // all rates are null it is never touched.
        if (hour != null) {
            return context.getString(R.string.text_title_base_type_hour);
        } else if (day != null) {
            return context.getString(R.string.text_title_base_type_day);
        } else if (weekend != null) {
            return context.getString(R.string.text_title_base_type_weekend);
        } else if (week != null) {
            return context.getString(R.string.text_title_base_type_week);
        } else if (fixedPrice != null) {
            return context.getString(R.string.text_title_base_type_fixed);
        }
        // Same fallback as the price method: no rate set gives null, not a default label.
        return null;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public String getMileageLimitation() {
        return mileageLimitation;
    }

    public String getMileageAddCharge() {
        return mileageAddCharge;
    }

    public String getMileageLimitationUnit() {
        return mileageLimitationUnit;
    }

    public String getMileageType() {
        return mileageType;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild orders, for example
     * through readParcelable or createTypedArrayList.
     */
    public static final Creator<DealerOrder> CREATOR = new Creator<DealerOrder>() {
        @Override
        public DealerOrder createFromParcel(Parcel source) {
            return new DealerOrder(source);
        }

        @Override
        public DealerOrder[] newArray(int size) {
            // Builds an empty array of the requested size; its elements are all null until they
            // are filled.
            return new DealerOrder[size];
        }
    };

}
