/*
 * Holds one car rental offer from a search result. Gson fills it from JSON, with keys mapped by
 * @SerializedName and fields included through @Expose, and it moves between Android components
 * either as a Parcelable or through Java serialization. It also serves as a map ClusterItem built
 * from its latitude and longitude, and as a PriceSummary that exposes the currency, partner, total
 * price and amount due now. Some getters localize raw feed text with string resources from a
 * Context, and others derive values from the images list. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarSearchResultItem implements Parcelable, ClusterItem, PriceSummary, Serializable {
    /**
     * Fixed so that objects written by Java serialization still read back after the class is
     * recompiled; changing it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -6503512414821271661L;

    /**
     * Maps an English car class name from the feed to its localized string, comparing
     * case-insensitively; for example, "economy car" becomes the text of R.string.economy_car. The
     * checks run one after another on the reassigned variable rather than as else-if, so each
     * later check compares against the already localized text. A name that matches none of the
     * checks, including null, comes back unchanged.
     */
    public static String getCarTypeName(Context context, String carTypeName) {
        if ("Economy Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.economy_car);
        }
        if ("Compact Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.compact_car);
        }
        if ("Full-Size Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.full_size_car);
        }
        if ("Mid-Size Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.mid_size_car);
        }
        if ("Standard Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.standard_car);
        }
        if ("Standard SUV".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.standard_suv);
        }
        if ("Premium SUV".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.premium_suv);
        }
        if ("Special Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.special_car);
        }
        if ("Premium Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.premium_car);
        }
        if ("Van".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.van);
        }
        if ("Mid-Size SUV".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.mid_size_suv);
        }
        if ("Luxury Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.luxury_car);
        }
        if ("Full-Size SUV".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.full_size_suv);
        }
        if ("Mini Car".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.mini_car);
        }
        if ("Compact SUV".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.compact_suv_car);
        }
        if ("Standard-size Pickup".equalsIgnoreCase(carTypeName)) {
            carTypeName = context.getString(R.string.standard_size_pickup);
        }
        return carTypeName;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, which reads
     * the fields back in the order writeToParcel wrote them.
     */
    public static final Creator<CarSearchResultItem> CREATOR = new Creator<CarSearchResultItem>() {
        @Override
        public CarSearchResultItem createFromParcel(Parcel in) {
            return new CarSearchResultItem(in);
        }

        @Override
        public CarSearchResultItem[] newArray(int size) {
            return new CarSearchResultItem[size];
        }
    };
    @Expose
    private String id;
    @Expose
    private String doors;
    @Expose
    private String bags;
    /**
     * Kept as raw text: getPassengers parses it to an int, and setPassengers formats an int back
     * into text.
     */
    @Expose
    private String passengers;
    @Expose
    @SerializedName("book_now")
    private String bookNow;
    @Expose
    @SerializedName("mileage_limitation")
    private String miles;
    @Expose
    @SerializedName("mileage_additional_charge")
    private String mileageAddCharge;
    @Expose
    @SerializedName("mileage_limitation_unit")
    private String mileageLimitationUnit;
    @Expose
    @SerializedName("mileage_type")
    private String mileageType;
    @Expose
    private String currency;
    /**
     * Set through setPosition; this is not the map position, which getPosition builds from
     * latitude and longitude.
     */
    @Expose
    private int position;
    @Expose
    private int year;
    @Expose
    private String make;

    /**
     * Boxed Boolean and Double fields stay null when the JSON omits them, and the Parcel code uses
     * writeValue and readValue so that null survives the round trip.
     */
    @Expose
    private Boolean isCancellationFree;
    @Expose
    private Boolean isCreditCardRequired;
    /**
     * Together with longitude, this is the source of getPosition; both are unboxed there, so both
     * must be non-null when the map asks for a position.
     */
    @Expose
    private Double latitude;
    @Expose
    private Double longitude;
    @Expose
    @SerializedName("partner_code")
    private String partnerCode;
    @Expose
    @SerializedName("partner_name")
    private String partnerName;
    @Expose
    @SerializedName("car_type")
    private String carType;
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
    private Boolean isAutomaticTransmission;
    @Expose
    @SerializedName("video_name")
    private String videoName;
    @Expose
    @SerializedName("video_link")
    private String videoLink;
    /**
     * Starts as an empty list, so items built with the no-arg constructor have a non-null list.
     * setImages or unparceling can still leave it null, which is why the image getters check for
     * null.
     */
    @Expose
    private List<String> images = new ArrayList<String>();
    private String imageUrl;
    @Expose
    @SerializedName("partner_logo")
    private String partnerLogo;
    @Expose
    @SerializedName("book_now_img")
    private String bookNowImg;
    @Expose
    @SerializedName("demo_car_img")
    private String demoCarImgUrl;
    @Expose
    @SerializedName("cancellation_text")
    private String cancellationText;
    @Expose
    @SerializedName("cancel_fee")
    private String cancelFee;
    @Expose
    @SerializedName("cc_text")
    private String creditCardText;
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
    @SerializedName("total_price")
    private Double totalPrice;
    @Expose
    @SerializedName("location_information")
    private String locationInformation;
    @Expose
    @SerializedName("car_reference_id")
    private String carReferenceId;
    @Expose
    @SerializedName("total_reviews")
    private Integer totalReviews;
    @Expose
    @SerializedName("average_rating")
    private String averageRating;
    @SerializedName("position")
    private String listPosition;
    @Expose
    private String system;
    @Expose
    @SerializedName("due_now")
    private String dueNow;
    @Expose
    @SerializedName("special_text")
    private String specialText;

    /**
     * Holds an explicitly chosen poster; while it is null, getRandomCarPoster picks one from
     * images on each call.
     */
    private String randomCarPoster;
    /**
     * A primitive, so it stays 0 when the JSON omits it.
     */
    @Expose
    @SerializedName("city_center_distance")
    private float cityCenterDistance;

    /**
     * Used by Gson and by callers that build an item by hand; every field starts as null or zero
     * except images.
     */
    public CarSearchResultItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel holds no field names,
     * so adding, removing or reordering a field in one method and not the other shifts every later
     * value into the wrong field.
     */
    protected CarSearchResultItem(Parcel in) {
        this.id = in.readString();
        this.doors = in.readString();
        this.bags = in.readString();
        this.passengers = in.readString();
        this.bookNow = in.readString();

        this.miles = in.readString();
        this.mileageAddCharge = in.readString();
        this.mileageLimitationUnit = in.readString();
        this.mileageType = in.readString();
        this.currency = in.readString();
        this.position = in.readInt();
        this.year = in.readInt();
        this.make = in.readString();
        this.isCancellationFree = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isCreditCardRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.partnerCode = in.readString();
        this.partnerName = in.readString();
        this.carType = in.readString();
        this.carTypeName = in.readString();
        this.carExample = in.readString();
        this.carDescription = in.readString();
        this.isAutomaticTransmission = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.videoName = in.readString();
        this.videoLink = in.readString();
        // Yields null when writeToParcel wrote a null list, so images can be null after
        // unparceling.
        this.images = in.createStringArrayList();
        this.imageUrl = in.readString();
        this.partnerLogo = in.readString();
        this.bookNowImg = in.readString();
        this.demoCarImgUrl = in.readString();
        this.cancellationText = in.readString();
        this.cancelFee = in.readString();
        this.creditCardText = in.readString();
        this.businessHours = in.readString();

        this.basePrice = (Double) in.readValue(Double.class.getClassLoader());
        this.baseType = in.readString();
        this.totalPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.locationInformation = in.readString();
        this.carReferenceId = in.readString();
        this.totalReviews = (Integer) in.readValue(Integer.class.getClassLoader());
        this.averageRating = in.readString();
        this.listPosition = in.readString();
        this.system = in.readString();
        this.dueNow = in.readString();
        this.specialText = in.readString();
        // Parceling the chosen poster keeps the same image after the item is recreated, instead of
        // drawing a new random one.
        randomCarPoster = in.readString();
        cityCenterDistance = in.readFloat();
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Returns the same field as getCarDescription.
     */
    public String getDescription() {
        return carDescription;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    @Override
    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    /**
     * Derives the URL from the first entry of images, returning null when the list is null or
     * empty.
     */
    public String getImageUrl() {
        return getImages() != null && !getImages().isEmpty() ? getImages().get(0) : null;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the same field as getVideoLink.
     */
    public String getVideoUrl() {
        return videoLink;
    }

    public String getCurrencySign() {
        return null;
    }

    public String getPartnerLogo() {
        return partnerLogo;
    }

    public void setPartnerLogo(String partnerLogo) {
        this.partnerLogo = partnerLogo;
    }

    public String getCancellationText() {
        return cancellationText;
    }

    public void setCancellationText(String cancellationText) {
        this.cancellationText = cancellationText;
    }

    public String getCreditCardText() {
        return creditCardText;
    }

    public void setCreditCardText(String creditCardText) {
        this.creditCardText = creditCardText;
    }

    public Double getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(Double basePrice) {
        this.basePrice = basePrice;
    }

    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    @Override
    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getTotalReviews() {
        return totalReviews;
    }

    public void setTotalReviews(Integer totalReviews) {
        this.totalReviews = totalReviews;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * Alias for getId.
     */
    public String getCarId() {
        return getId();
    }

    @Override
    public String getDueNow() {
        return dueNow;
    }

    public void setDueNow(String dueNow) {
        this.dueNow = dueNow;
    }

    /**
     * Satisfies ClusterItem for map clustering by building a new LatLng on each call; latitude and
     * longitude must both be set, because a null Double fails when unboxed.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Writes only the int position field and does not change the coordinates used by getPosition.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public String getMileageType() {
        return mileageType;
    }

    public void setMileageType(String mileageType) {
        this.mileageType = mileageType;
    }

    /**
     * Replaces the first "or similar" in the car example with the localized R.string.or_similar
     * text and trims both ends. For example, "Compact 4-door or similar" becomes "Compact 4-door "
     * followed by that text. Returns null when no example is set, while the no-argument
     * getCarExample returns the raw text.
     */
    public String getCarExample(Context context) {
        return carExample != null ? carExample.replaceFirst("or similar", context.getString(R.string.or_similar)).trim() : null;
    }

    public String getBookNowImg() {
        return bookNowImg;
    }

    public void setBookNowImg(String bookNowImg) {
        this.bookNowImg = bookNowImg;
    }

    public String getDemoCarImg() {
        return this.demoCarImgUrl;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including the non-exposed imageUrl, listPosition and randomCarPoster, in
     * the order the Parcel constructor reads them. Boxed values go through writeValue so that null
     * is kept, while position, year and cityCenterDistance are written as primitives.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.doors);
        dest.writeString(this.bags);
        dest.writeString(this.passengers);
        dest.writeString(this.bookNow);
        dest.writeString(this.miles);
        dest.writeString(this.mileageAddCharge);
        dest.writeString(this.mileageLimitationUnit);
        dest.writeString(this.mileageType);
        dest.writeString(this.currency);
        dest.writeInt(this.position);
        dest.writeInt(this.year);
        dest.writeString(this.make);

        dest.writeValue(this.isCancellationFree);
        dest.writeValue(this.isCreditCardRequired);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.partnerCode);
        dest.writeString(this.partnerName);
        dest.writeString(this.carType);
        dest.writeString(this.carTypeName);
        dest.writeString(this.carExample);
        dest.writeString(this.carDescription);
        dest.writeValue(this.isAutomaticTransmission);
        dest.writeString(this.videoName);
        dest.writeString(this.videoLink);
        dest.writeStringList(this.images);
        dest.writeString(this.imageUrl);
        dest.writeString(this.partnerLogo);
        dest.writeString(this.bookNowImg);
        dest.writeString(this.demoCarImgUrl);
        dest.writeString(this.cancellationText);
        dest.writeString(this.cancelFee);
        dest.writeString(this.creditCardText);
        dest.writeString(this.businessHours);

        dest.writeValue(this.basePrice);
        dest.writeString(this.baseType);
        dest.writeValue(this.totalPrice);
        dest.writeString(this.locationInformation);
        dest.writeString(this.carReferenceId);
        dest.writeValue(this.totalReviews);
        dest.writeString(this.averageRating);
        dest.writeString(this.listPosition);
        dest.writeString(this.system);
        dest.writeString(this.dueNow);
        dest.writeString(this.specialText);
        dest.writeString(randomCarPoster);
        dest.writeFloat(cityCenterDistance);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoors() {
        return doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    public String getBags() {
        return bags;
    }

    public void setBags(String bags) {
        this.bags = bags;
    }

    /**
     * Parses the stored text and returns 0 when it is null or empty; for example, "5" gives 5.
     * Non-numeric text such as "4+" makes Integer.valueOf throw NumberFormatException.
     */
    public int getPassengers() {
        return !TextUtils.isEmpty(passengers) ? Integer.valueOf(passengers) : 0;
    }

    /**
     * Stores the int as text, so setPassengers(4) followed by getPassengers returns 4.
     */
    public void setPassengers(int passengers) {
        this.passengers = String.valueOf(passengers);
    }

    public String getMileageAddCharge() {
        return mileageAddCharge;
    }

    public void setMileageAddCharge(String mileageAddCharge) {
        this.mileageAddCharge = mileageAddCharge;
    }

    public String getMileageLimitationUnit() {
        return mileageLimitationUnit;
    }

    public void setMileageLimitationUnit(String mileageLimitationUnit) {
        this.mileageLimitationUnit = mileageLimitationUnit;
    }

    public Boolean getIsCancellationFree() {
        return isCancellationFree;
    }

    public void setIsCancellationFree(Boolean isCancellationFree) {
        this.isCancellationFree = isCancellationFree;
    }

    public Boolean getIsCreditCardRequired() {
        return isCreditCardRequired;
    }

    public void setIsCreditCardRequired(Boolean isCreditCardRequired) {
        this.isCreditCardRequired = isCreditCardRequired;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarExample() {
        return carExample;
    }

    public void setCarExample(String carExample) {
        this.carExample = carExample;
    }

    public String getCarDescription() {
        return carDescription;
    }

    public void setCarDescription(String carDescription) {
        this.carDescription = carDescription;
    }

    public Boolean getIsAutomaticTransmission() {
        return isAutomaticTransmission;
    }

    public void setIsAutomaticTransmission(Boolean isAutomaticTransmission) {
        this.isAutomaticTransmission = isAutomaticTransmission;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getCancelFee() {
        return cancelFee;
    }

    public void setCancelFee(String cancelFee) {
        this.cancelFee = cancelFee;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getListPosition() {
        return listPosition;
    }

    public void setListPosition(String listPosition) {
        this.listPosition = listPosition;
    }

    public String getLocationInformation() {
        return locationInformation;
    }

    public void setLocationInformation(String locationInformation) {
        this.locationInformation = locationInformation;
    }

    public String getCarReferenceId() {
        return carReferenceId;
    }

    public void setCarReferenceId(String carReferenceId) {
        this.carReferenceId = carReferenceId;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    /**
     * Localizes the location text in steps: every "Shuttle" becomes R.string.shuttle, the result
     * is trimmed, and then "In-Terminal" is replaced only where it ends the string, because of the
     * $ anchor in the pattern. Trimming first lets a value ending in "In-Terminal " still match.
     * Returns null when no location text is set, while the no-argument overload returns the raw
     * text.
     */
    public String getLocationInformation(Context context) {
        return locationInformation != null ? locationInformation.replaceAll("Shuttle", context.getString(R.string.shuttle)).trim().replaceAll("In-Terminal$", context.getString(R.string.in_terminal_counter)).trim() : null;
    }

    public void setDemoCarImgUrl(String demoCarImgUrl) {
        this.demoCarImgUrl = demoCarImgUrl;
    }

    public String getSpecialText() {
        return specialText;
    }

    public void setSpecialText(String specialText) {
        this.specialText = specialText;
    }

    /**
     * Returns the set poster if there is one; otherwise it picks an image at random without
     * storing it, so repeated calls can differ. Math.random() lies in [0,1), which keeps the index
     * in range: with 3 images, 0.7 gives (int) 2.1 = 2. Returns null when there is no poster and
     * no image.
     */
    public String getRandomCarPoster() {
        return randomCarPoster == null ? (getImages() != null && !getImages().isEmpty() ? getImages().get((int) (Math.random() * getImages().size())) : null) : randomCarPoster;
    }

    public void setRandomCarPoster(String randomCarPoster) {
        this.randomCarPoster = randomCarPoster;
    }

    public float getCityCenterDistance() {
        return cityCenterDistance;
    }

    public void setCityCenterDistance(float cityCenterDistance) {
        this.cityCenterDistance = cityCenterDistance;
    }

    /**
     * Reads the book_now field; the accessor names use "BookNowText" while the field is named
     * bookNow.
     */
    public String getBookNowText() {
        return bookNow;
    }

    public void setBookNowText(String bookNowText) {
        this.bookNow = bookNowText;
    }
}
