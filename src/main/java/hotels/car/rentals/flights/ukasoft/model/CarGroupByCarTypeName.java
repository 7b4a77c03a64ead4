/*
 * Describes one group of cars sharing a car type name: its base type, currency, lowest base price
 * as text and how many cars it holds. It can travel between Android components as a Parcelable or
 * be written out as a Serializable, and equals and hashCode compare all five fields.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CarGroupByCarTypeName implements Parcelable, Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize; changing it breaks reading
     * those stored forms.
     */
    private static final long serialVersionUID = -6186144207201374225L;

    private String carTypeName;
    private String carBaseType;
    private String currency;
    /**
     * Kept as text, so equals compares the characters: "10" and "10.0" are different prices here.
     */
    private String minBasePrice;
    private int countOfCars;

    public CarGroupByCarTypeName(String carTypeName, String carBaseType, String currency, String minBasePrice, int countOfCars) {
        this.carTypeName = carTypeName;
        this.carBaseType = carBaseType;
        this.currency = currency;
        this.minBasePrice = minBasePrice;
        this.countOfCars = countOfCars;
    }

    /**
     * Reads four strings and then the int, matching the order writeToParcel writes them; if one
     * order changes without the other, fields come back swapped or the read fails.
     */
    public CarGroupByCarTypeName(Parcel in) {
        this.carTypeName = in.readString();
        this.carBaseType = in.readString();
        this.currency = in.readString();
        this.minBasePrice = in.readString();
        this.countOfCars = in.readInt();
    }

    /**
     * Checks the int count first, then each string field with null equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CarGroupByCarTypeName)) return false;

        CarGroupByCarTypeName that = (CarGroupByCarTypeName) o;

        if (countOfCars != that.countOfCars) return false;
        if (carTypeName != null ? !carTypeName.equals(that.carTypeName) : that.carTypeName != null) return false;
        if (carBaseType != null ? !carBaseType.equals(that.carBaseType) : that.carBaseType != null) return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null) return false;
        return minBasePrice != null ? minBasePrice.equals(that.minBasePrice) : that.minBasePrice == null;
    }

    /**
     * Starts from the car type name hash and folds in each later field as result times 31 plus
     * that field's hash, so equal groups hash alike.
     */
    @Override
    public int hashCode() {
        int result = carTypeName != null ? carTypeName.hashCode() : 0;
        result = 31 * result + (carBaseType != null ? carBaseType.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (minBasePrice != null ? minBasePrice.hashCode() : 0);
        result = 31 * result + countOfCars;
        return result;
    }

    /**
     * Wraps countOfCars in quotes like the string fields, so the count appears as '3' in the
     * output.
     */
    @Override
    public String toString() {
        return "CarGroupByCarTypeName{" +
                "carTypeName='" + carTypeName + '\'' +
                ", carBaseType='" + carBaseType + '\'' +
                ", currency='" + currency + '\'' +
                ", minBasePrice='" + minBasePrice + '\'' +
                ", countOfCars='" + countOfCars + '\'' +
                '}';
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarBaseType() {
        return carBaseType;
    }

    public void setCarBaseType(String carBaseType) {
        this.carBaseType = carBaseType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMinBasePrice() {
        return minBasePrice;
    }

    public void setMinBasePrice(String minBasePrice) {
        this.minBasePrice = minBasePrice;
    }

    public int getCountOfCars() {
        return countOfCars;
    }

    public void setCountOfCars(int countOfCars) {
        this.countOfCars = countOfCars;
    }

    /**
     * Returns 0 because the object writes only strings and an int, with no file descriptors in the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract with the Parcel constructor: carTypeName, carBaseType,
     * currency, minBasePrice, countOfCars.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carTypeName);
        dest.writeString(carBaseType);
        dest.writeString(currency);
        dest.writeString(minBasePrice);
        dest.writeInt(countOfCars);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<CarGroupByCarTypeName> CREATOR = new Parcelable.Creator<CarGroupByCarTypeName>() {
        @Override
        public CarGroupByCarTypeName createFromParcel(Parcel in) {
            return new CarGroupByCarTypeName(in);
        }

        @Override
        public CarGroupByCarTypeName[] newArray(int size) {
            return new CarGroupByCarTypeName[size];
        }
    };

}
