/*
 * Carries a rental car's details as Gson reads them from JSON: type name, image links, text,
 * passenger count, mileage terms, make, video link, id, a nullable automatic-transmission flag and
 * year. All twelve fields are written to and read from an Android Parcel in one fixed order.
 * equals, hashCode and toString each cover all twelve, so instances compare by value. getImage
 * picks the first image link as the main one. Only make, carId and year can be changed after
 * creation.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarInfo implements Parcelable, Serializable {

    /**
     * Version stamp for Java serialization of this Serializable class.
     */
    private static final long serialVersionUID = -7828507887171062561L;
    @SerializedName("car_type_name")
    @Expose
    private String carTypeName;
    @Expose
    private List<String> images;
    @Expose
    private String description;
    @Expose
    private String example;
    @Expose
    private int passengers;
    @SerializedName("mileage_limitation")
    @Expose
    private String mileageLimitation;
    @Expose
    private String make;
    @SerializedName("video_link")
    @Expose
    private String videoLink;
    @SerializedName("car_id")
    @Expose
    private String carId;
    /**
     * A boxed Boolean, so a value missing from the JSON stays null rather than becoming false.
     */
    @SerializedName("automatic_transmission")
    @Expose
    private Boolean isAutomaticTransmission;
    @SerializedName("mileage_type")
    @Expose
    private String mileageType;
    @Expose
    private int year;

    public CarInfo() {
    }

    /**
     * Must read in the order writeToParcel writes. mileageType is read right after
     * mileageLimitation here, not after the transmission flag where it is declared, and
     * writeToParcel uses the same order.
     */
    protected CarInfo(Parcel in) {
        this.carTypeName = in.readString();
        // createStringArrayList pairs with writeStringList, and a null list written there comes
        // back as null.
        this.images = in.createStringArrayList();
        this.description = in.readString();
        this.example = in.readString();
        this.passengers = in.readInt();
        this.mileageLimitation = in.readString();
        this.mileageType = in.readString();
        this.make = in.readString();
        this.videoLink = in.readString();
        this.carId = in.readString();
        // readValue pairs with writeValue, which tags the type so a null flag survives the round
        // trip. The class loader argument lets the boxed Boolean be resolved on reading.
        this.isAutomaticTransmission = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.year = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CarInfo)) {
            return false;
        }

        CarInfo carInfo = (CarInfo) o;

        // The two int fields are compared first because they cost less than the string and list
        // checks that follow.
        if (passengers != carInfo.passengers) {
            return false;
        }
        if (year != carInfo.year) {
            return false;
        }
        if (carTypeName != null ? !carTypeName.equals(carInfo.carTypeName) : carInfo.carTypeName != null) {
            return false;
        }
        // List equality checks elements one by one in order, so the same image links in a
        // different order make two cars unequal.
        if (images != null ? !images.equals(carInfo.images) : carInfo.images != null) {
            return false;
        }
        if (description != null ? !description.equals(carInfo.description) : carInfo.description != null) {
            return false;
        }
        if (example != null ? !example.equals(carInfo.example) : carInfo.example != null) {
            return false;
        }
        if (mileageLimitation != null ? !mileageLimitation.equals(carInfo.mileageLimitation)
                : carInfo.mileageLimitation != null) {
            return false;
        }
        if (make != null ? !make.equals(carInfo.make) : carInfo.make != null) {
            return false;
        }
        if (videoLink != null ? !videoLink.equals(carInfo.videoLink) : carInfo.videoLink != null) {
            return false;
        }
        if (carId != null ? !carId.equals(carInfo.carId) : carInfo.carId != null) {
            return false;
        }
        if (isAutomaticTransmission != null ? !isAutomaticTransmission.equals(carInfo.isAutomaticTransmission)
                : carInfo.isAutomaticTransmission != null) {
            return false;
        }
        return mileageType != null ? mileageType.equals(carInfo.mileageType) : carInfo.mileageType == null;

    }

    @Override
    public int hashCode() {
        // Folds in the same twelve fields that equals checks. Each step multiplies by 31 and adds
        // the next field's hash, 0 for null, or the int itself, so equal cars hash alike.
        int result = carTypeName != null ? carTypeName.hashCode() : 0;
        result = 31 * result + (images != null ? images.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (example != null ? example.hashCode() : 0);
        result = 31 * result + passengers;
        result = 31 * result + (mileageLimitation != null ? mileageLimitation.hashCode() : 0);
        result = 31 * result + (make != null ? make.hashCode() : 0);
        result = 31 * result + (videoLink != null ? videoLink.hashCode() : 0);
        result = 31 * result + (carId != null ? carId.hashCode() : 0);
        result = 31 * result + (isAutomaticTransmission != null ? isAutomaticTransmission.hashCode() : 0);
        result = 31 * result + (mileageType != null ? mileageType.hashCode() : 0);
        result = 31 * result + year;
        return result;
    }

    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };

    @Override
    public String toString() {
        return "CarInfo{"
                + "carTypeName='" + carTypeName + '\''
                + ", images=" + images
                + ", description='" + description + '\''
                + ", example='" + example + '\''
                + ", passengers=" + passengers
                + ", mileageLimitation='" + mileageLimitation + '\''
                + ", make='" + make + '\''
                + ", videoLink='" + videoLink + '\''
                + ", carId='" + carId + '\''
                + ", isAutomaticTransmission=" + isAutomaticTransmission
                + ", mileageType='" + mileageType + '\''
                + ", year=" + year
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor. A new field must be added
        // at the same position on both sides.
        dest.writeString(this.carTypeName);
        dest.writeStringList(this.images);
        dest.writeString(this.description);
        dest.writeString(this.example);
        dest.writeInt(this.passengers);
        dest.writeString(this.mileageLimitation);
        dest.writeString(this.mileageType);
        dest.writeString(this.make);
        dest.writeString(this.videoLink);
        dest.writeString(this.carId);
        dest.writeValue(this.isAutomaticTransmission);
        dest.writeInt(this.year);
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public int getPassengers() {
        return passengers;
    }

    public List<String> getImages() {
        return images;
    }

    public String getDescription() {
        return description;
    }

    public String getExample() {
        return example;
    }

    /**
     * Treats the first image as the main one. ["a.jpg","b.jpg"] gives "a.jpg", while a null or
     * empty list gives null instead of throwing.
     */
    public String getImage() {
        return (images != null && !images.isEmpty()) ? images.get(0) : null;
    }

    public String getMileageLimitation() {
        return mileageLimitation;
    }

    public String getMake() {
        return make;
    }

    /**
     * make, carId and year all feed hashCode. Changing one on a car already held in a HashSet or
     * used as a HashMap key leaves it filed under its old hash.
     */
    public void setMake(String make) {
        this.make = make;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    /**
     * May return null when the JSON lacked the value. Unboxing the result straight into a boolean
     * would then throw NullPointerException.
     */
    public Boolean isAutomaticTransmission() {
        return isAutomaticTransmission;
    }

    public String getMileageType() {
        return mileageType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
