/*
 * Describes one rental car parsed from JSON: text fields such as type name, passenger, door and
 * bag counts, two boolean features and an image URL. It can be passed as a Parcelable, written
 * field by field in a fixed order, or as a Serializable. equals and hashCode both cover all ten
 * fields. getTypeName(Context) swaps a known English category name for a localized string resource
 * and stores the result back into typeName.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.R;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Car implements Parcelable, Serializable {

    /**
     * Android rebuilds a Car from a Parcel through this creator, which calls the private Parcel
     * constructor.
     */
    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel parcel) {
            return new Car(parcel);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };

    private static final long serialVersionUID = -3837655328476768838L;

    @SerializedName("example")
    private String example;

    @SerializedName("description")
    private String description;

    @SerializedName("type")
    private String type;

    @SerializedName("type_name")
    private String typeName;

    /**
     * Passenger, door and bag counts are kept as the strings delivered in JSON. Any numeric
     * parsing happens outside this class.
     */
    @SerializedName("passengers")
    private String passengers;

    @SerializedName("doors")
    private String doors;

    @SerializedName("bags")
    private String bags;

    @SerializedName("automatic_transmission")
    private boolean automaticTransmission;

    @SerializedName("air_conditioning")
    private boolean airConditioning;

    @SerializedName("imageurl")
    private String imageUrl;

    public Car() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to only one side,
     * or at a different position, shifts every later read onto the wrong data.
     */
    private Car(Parcel parcel) {
        this.example = parcel.readString();
        this.description = parcel.readString();
        this.type = parcel.readString();
        this.typeName = parcel.readString();
        this.passengers = parcel.readString();
        this.doors = parcel.readString();
        this.bags = parcel.readString();
        // Each boolean occupies one byte. Any nonzero byte reads as true, and writeToParcel only
        // writes 1 or 0.
        this.automaticTransmission = parcel.readByte() != 0;
        this.airConditioning = parcel.readByte() != 0;
        this.imageUrl = parcel.readString();
    }

    @Override
    public String toString() {
        return "Car{"
                + "example='"
                + example
                + '\''
                + ", description='"
                + description
                + '\''
                + ", type='"
                + type
                + '\''
                + ", typeName='"
                + typeName
                + '\''
                + ", passengers='"
                + passengers
                + '\''
                + ", doors='"
                + doors
                + '\''
                + ", bags='"
                + bags + '\''
                + ", automaticTransmission="
                + automaticTransmission
                + ", airConditioning="
                + airConditioning
                + ", imageUrl='"
                + imageUrl
                + '\''
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Car)) return false;

        Car car = (Car) o;

        // The primitive flags are compared first, then each string null-safely, so two nulls count
        // as equal.
        if (airConditioning != car.airConditioning) return false;
        if (automaticTransmission != car.automaticTransmission) return false;
        if (bags != null ? !bags.equals(car.bags)
                : car.bags != null)
            return false;
        if (description != null ? !description.equals(car.description)
                : car.description != null)
            return false;
        if (doors != null ? !doors.equals(car.doors)
                : car.doors != null)
            return false;
        if (example != null ? !example.equals(car.example)
                : car.example != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(car.imageUrl)
                : car.imageUrl != null)
            return false;
        if (passengers != null ? !passengers.equals(car.passengers)
                : car.passengers != null)
            return false;
        if (type != null ? !type.equals(car.type)
                : car.type != null)
            return false;
        if (typeName != null ? !typeName.equals(car.typeName)
                : car.typeName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Fields are hashed in declaration order with the multiplier 31. A null string adds 0 and
        // a boolean adds 1 or 0. For example, with every string null, automaticTransmission true
        // and airConditioning false: after automaticTransmission the result is 1, after
        // airConditioning it is 31, and after imageUrl it is 961.
        int result = example != null ? example.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (typeName != null ? typeName.hashCode() : 0);
        result = 31 * result + (passengers != null ? passengers.hashCode() : 0);
        result = 31 * result + (doors != null ? doors.hashCode() : 0);
        result = 31 * result + (bags != null ? bags.hashCode() : 0);
        result = 31 * result + (automaticTransmission ? 1 : 0);
        result = 31 * result + (airConditioning ? 1 : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        return result;
    }

    /**
     * The flags argument is not used for these fields. The write order here must stay in step with
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int inn) {
        parcel.writeString(this.example);
        parcel.writeString(this.description);
        parcel.writeString(this.type);
        parcel.writeString(this.typeName);
        parcel.writeString(this.passengers);
        parcel.writeString(this.doors);
        parcel.writeString(this.bags);
        parcel.writeByte(this.automaticTransmission ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.airConditioning ? (byte) 1 : (byte) 0);
        parcel.writeString(this.imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Each check is a separate if, not an else-if, and compares the current typeName
     * case-insensitively. A match replaces it with the localized text, so "economy car" becomes
     * the economy_car string. The replacement is written into the field, so later calls to
     * getTypeName(), equals, hashCode and the parcel all see the localized value. A null or
     * unrecognised name is returned unchanged.
     */
    public String getTypeName(Context context) {
        if ("Economy Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.economy_car);
        }

        if ("Compact Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.compact_car);
        }

        if ("Full-Size Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.full_size_car);
        }

        if ("Mid-Size Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.mid_size_car);
        }

        if ("Standard Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.standard_car);
        }

        // The wagon category shares the standard_car resource, so it displays the same text as
        // "Standard Car".
        if ("Standard-Size Wagon".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.standard_car);
        }

        if ("Standard SUV".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.standard_suv);
        }

        if ("Premium SUV".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.premium_suv);
        }

        if ("Special Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.special_car);
        }

        if ("Premium Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.premium_car);
        }

        if ("Van".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.van);
        }

        if ("Mid-Size SUV".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.mid_size_suv);
        }

        if ("Luxury Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.luxury_car);
        }

        // "Luxury Wagon" reuses the luxury_car resource.
        if ("Luxury Wagon".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.luxury_car);
        }

        if ("Full-Size SUV".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.full_size_suv);
        }

        if ("Mini Car".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.mini_car);
        }

        if ("Compact SUV".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.compact_suv_car);
        }

        if ("Standard-size Pickup".equalsIgnoreCase(typeName)) {
            typeName = context.getString(R.string.standard_size_pickup);
        }

        return typeName;
    }

    public String getPassengers() {
        return passengers;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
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

    public boolean isAutomaticTransmission() {
        return automaticTransmission;
    }

    public void setAutomaticTransmission(boolean automaticTransmission) {
        this.automaticTransmission = automaticTransmission;
    }

    public boolean isAirConditioning() {
        return airConditioning;
    }

    public void setAirConditioning(boolean airConditioning) {
        this.airConditioning = airConditioning;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
