/*
 * Models one dealer's car listing as read from JSON by Gson, and lets it travel between Android
 * components as a Parcelable or be written out through Java serialization. The @SerializedName
 * annotations map short JSON keys such as "hour", "cc" or "imageurl" onto the fields. The Parcel
 * constructor and writeToParcel form a pair that must handle the same fields in the same order.
 * Beyond the getters and setters, getCarImage is the only logic, and it picks the first image URL.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DealerCarDetails implements Parcelable, Serializable
{
	/**
	 * Fixed so that serialized instances keep matching the class; changing it makes older
	 * serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4271643828072212610L;

	/**
	 * Plain string constants; mileageType is a free String, so nothing in this class checks it
	 * against these values.
	 */
	public static final String MILEAGE_TYPE_KM = "KM";
	public static final String MILEAGE_TYPE_MILES = "MILES";

	/**
	 * Also plain strings; status is stored as given, and nothing here compares it with them.
	 */
	public static final String CAR_AVAILABLE_STATUS_FREE = "FREE";
	public static final String CAR_AVAILABLE_STATUS_BUSY = "BUSY";

	@Expose
	private String id;

	@Expose
	private String dealerId;

	@Expose
	private String carTypeName;

	@Expose
	private String carExample;

	@Expose
	private String carDescription;

	@Expose
	private Integer doors;

	@Expose
	private Integer passengers;

	@Expose
	private String videoName;

	@Expose
	private String videoLink;

	@Expose
	private String currency;

	/**
	 * The JSON key "hour" fills pricePerHour. The boxed Double stays null when the key is absent,
	 * so a missing price can be told apart from 0.0.
	 */
	@Expose
	@SerializedName("hour")
	private Double pricePerHour;

	@Expose
	@SerializedName("day")
	private Double pricePerDay;

	@Expose
	@SerializedName("week")
	private Double pricePerWeek;

	@Expose
	@SerializedName("weekend")
	private Double pricePerWeekend;

	@Expose
	private Double fixedPrice;

	@Expose
	private Double taxes;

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

	/**
	 * Boxed Booleans stay null when their key is absent, so a caller that unboxes the getter
	 * result to a primitive boolean gets a NullPointerException.
	 */
	@Expose
	@SerializedName("visible")
	private Boolean isVisible;

	@Expose
	@SerializedName("automatic_transmission")
	private Boolean isAutomaticTransmission;

	@Expose
	@SerializedName("available")
	private Boolean isCarAvailable;

	/**
	 * Starts as an empty list, so an instance built with the no-arg constructor has no null list.
	 * setImages or unparcelling can still leave it null, which is why getCarImage checks.
	 */
	@Expose
	@SerializedName("imageurl")
	private List<String> images = new ArrayList<>();
	
	@SerializedName("date_added")
	private String dateAdded;
	
	@SerializedName("date_updated")
	private String dateUpdated;

	/**
	 * Has no JSON annotations but is still written to and read from the parcel, along with
	 * localVideoUri.
	 */
	private List<String> localPhotos = new ArrayList<>();

	private String localVideoUri;

	@Expose
	@SerializedName("cc")
	private Boolean isCreditCardRequired;

	@Expose
	@SerializedName("cancel_fee")
	private String penaltyInfo;

	@Expose
	@SerializedName("cancel_time")
	private String cancelTime;

	@Expose
	private String status;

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

	@Expose
	@SerializedName("reupload")
	private Boolean isReupload;

	public DealerCarDetails() {
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them. Adding a field to only one
	 * side, or at a different position, shifts every later value into the wrong field, or makes a
	 * cast throw ClassCastException.
	 */
	protected DealerCarDetails(Parcel in) {
		id = in.readString();
		dealerId = in.readString();
		carTypeName = in.readString();
		carExample = in.readString();
		carDescription = in.readString();
		// readValue pairs with writeValue and keeps null, whereas readInt would turn a missing
		// count into 0. The null class loader is enough for boxed numbers and booleans.
		doors = (Integer) in.readValue(null);
		passengers = (Integer) in.readValue(null);
		videoName = in.readString();
		videoLink = in.readString();
		currency = in.readString();
		pricePerHour = (Double) in.readValue(null);
		pricePerDay = (Double) in.readValue(null);
		pricePerWeek = (Double) in.readValue(null);
		pricePerWeekend = (Double) in.readValue(null);
		fixedPrice = (Double) in.readValue(null);
		taxes = (Double) in.readValue(null);
		surcharge = (Double) in.readValue(null);
		priceDescription = in.readString();
		insurance = in.readString();
		termsCond = in.readString();
		position = (Integer) in.readValue(null);
		year = (Integer) in.readValue(null);
		make = in.readString();
		isVisible = (Boolean) in.readValue(null);
		isAutomaticTransmission = (Boolean) in.readValue(null);
		isCarAvailable = (Boolean) in.readValue(null);
		// createStringArrayList mirrors writeStringList, so a list written as null comes back as
		// null rather than empty.
		images = in.createStringArrayList();
		dateAdded = in.readString();
		dateUpdated = in.readString();
		localPhotos = in.createStringArrayList();
		localVideoUri = in.readString();
		isCreditCardRequired = (Boolean) in.readValue(null);
		penaltyInfo = in.readString();
		cancelTime = in.readString();
		status = in.readString();
		mileageLimitation = in.readString();
		mileageAddCharge = in.readString();
		mileageLimitationUnit = in.readString();
		mileageType = in.readString();
		isReupload = (Boolean) in.readValue(null);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(dealerId);
		dest.writeString(carTypeName);
		dest.writeString(carExample);
		dest.writeString(carDescription);
		dest.writeValue(doors);
		dest.writeValue(passengers);
		dest.writeString(videoName);
		dest.writeString(videoLink);
		dest.writeString(currency);
		dest.writeValue(pricePerHour);
		dest.writeValue(pricePerDay);
		dest.writeValue(pricePerWeek);
		dest.writeValue(pricePerWeekend);
		dest.writeValue(fixedPrice);
		dest.writeValue(taxes);
		dest.writeValue(surcharge);
		dest.writeString(priceDescription);
		dest.writeString(insurance);
		dest.writeString(termsCond);
		dest.writeValue(position);
		dest.writeValue(year);
		dest.writeString(make);
		dest.writeValue(isVisible);
		dest.writeValue(isAutomaticTransmission);
		dest.writeValue(isCarAvailable);
		dest.writeStringList(images);
		dest.writeString(dateAdded);
		dest.writeString(dateUpdated);
		dest.writeStringList(localPhotos);
		dest.writeString(localVideoUri);
		dest.writeValue(isCreditCardRequired);
		dest.writeString(penaltyInfo);
		dest.writeString(cancelTime);
		dest.writeString(status);
		dest.writeString(mileageLimitation);
		dest.writeString(mileageAddCharge);
		dest.writeString(mileageLimitationUnit);
		dest.writeString(mileageType);
		dest.writeValue(isReupload);
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild instances from a Parcel, so it must
	 * stay public, static and named this way.
	 */
	@SuppressWarnings("unused")
	public static final Creator<DealerCarDetails> CREATOR = new Creator<DealerCarDetails>() {
		@Override
		public DealerCarDetails createFromParcel(Parcel in) {
			return new DealerCarDetails(in);
		}

		@Override
		public DealerCarDetails[] newArray(int size) {
			return new DealerCarDetails[size];
		}
	};

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * id has no setter, so it is set only by JSON parsing or unparcelling.
	 */
	public String getId() {
		return id;
	}

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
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

	public Integer getDoors() {
		return doors;
	}

	public void setDoors(Integer doors) {
		this.doors = doors;
	}

	public Integer getPassengers() {
		return passengers;
	}

	public void setPassengers(Integer passengers) {
		this.passengers = passengers;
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

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Double getPricePerHour() {
		return pricePerHour;
	}

	public void setPricePerHour(Double pricePerHour) {
		this.pricePerHour = pricePerHour;
	}

	public Double getPricePerDay() {
		return pricePerDay;
	}

	public void setPricePerDay(Double pricePerDay) {
		this.pricePerDay = pricePerDay;
	}

	public Double getPricePerWeek() {
		return pricePerWeek;
	}

	public void setPricePerWeek(Double pricePerWeek) {
		this.pricePerWeek = pricePerWeek;
	}

	public Double getPricePerWeekend() {
		return pricePerWeekend;
	}

	public void setPricePerWeekend(Double pricePerWeekend) {
		this.pricePerWeekend = pricePerWeekend;
	}

	public Double getFixedPrice() {
		return fixedPrice;
	}

	public void setFixedPrice(Double fixedPrice) {
		this.fixedPrice = fixedPrice;
	}

	public Double getTaxes() {
		return taxes;
	}

	public void setTaxes(Double taxes) {
		this.taxes = taxes;
	}

	public Double getSurcharge() {
		return surcharge;
	}

	public void setSurcharge(Double surcharge) {
		this.surcharge = surcharge;
	}

	public String getPriceDescription() {
		return priceDescription;
	}

	public void setPriceDescription(String priceDescription) {
		this.priceDescription = priceDescription;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getTermsCond() {
		return termsCond;
	}

	public void setTermsCond(String termsCond) {
		this.termsCond = termsCond;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public Boolean getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(Boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Returns a boxed Boolean that is null when the JSON omitted "automatic_transmission".
	 */
	public Boolean isAutomaticTransmission() {
		return isAutomaticTransmission;
	}

	public void setIsAutomaticTransmission(Boolean isAutomaticTransmission) {
		this.isAutomaticTransmission = isAutomaticTransmission;
	}

	public List<String> getImages() {
		return images;
	}

	/**
	 * Stores the caller's list reference as is, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(String dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public List<String> getLocalPhotos() {
		return localPhotos;
	}

	public void setLocalPhotos(List<String> localPhotos) {
		this.localPhotos = localPhotos;
	}

	public String getLocalVideoUri() {
		return localVideoUri;
	}

	public void setLocalVideoUri(String localVideoUri) {
		this.localVideoUri = localVideoUri;
	}

	/**
	 * Null when "cc" was missing. Callers should test it against Boolean.TRUE rather than unbox
	 * it.
	 */
	public Boolean isCreditCardRequired() {
		return isCreditCardRequired;
	}

	public void setIsCreditCardRequired(Boolean isCreditCardRequired) {
		this.isCreditCardRequired = isCreditCardRequired;
	}

	public String getPenaltyInfo() {
		return penaltyInfo;
	}

	public void setPenaltyInfo(String penaltyInfo) {
		this.penaltyInfo = penaltyInfo;
	}

	/**
	 * status has no setter, unlike most fields, so it changes only through parsing or a parcel.
	 */
	public String getStatus() {
		return status;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	public Boolean isCarAvailable() {
		return isCarAvailable;
	}

	public void setIsCarAvailable(Boolean isCarAvailable) {
		this.isCarAvailable = isCarAvailable;
	}

	public String getMileageLimitation() {
		return mileageLimitation;
	}

	public void setMileageLimitation(String mileageLimitation) {
		this.mileageLimitation = mileageLimitation;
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

	public String getMileageType() {
		return mileageType;
	}

	public void setMileageType(String mileageType) {
		this.mileageType = mileageType;
	}

	public Boolean getIsReupload() {
		return isReupload;
	}

	public void setIsReupload(Boolean isReupload) {
		this.isReupload = isReupload;
	}

	/**
	 * Returns the first URL, or null when the list is null or empty. With images ["a.jpg",
	 * "b.jpg"] the result is "a.jpg"; with [] it is null.
	 */
	public String getCarImage(){
		if(getImages() != null && !getImages().isEmpty())
			return getImages().get(0);

		return null;
	}
}
