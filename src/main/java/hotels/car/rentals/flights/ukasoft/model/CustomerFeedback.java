/*
 * Holds one car review with a star rating, driver names, text and a date. The fields are marked
 * for Gson, and the object travels between Android components as a Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together. The date crosses the parcel as epoch milliseconds, with -1 standing for no date.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CustomerFeedback implements Parcelable {
    @Expose private String carId;
    @Expose private float stars;
    @Expose @SerializedName("driverFirstName") private String driverFirstName;
    @Expose @SerializedName("driverLastName") private String driverLastName;
    @Expose @SerializedName("feedbackText") private String feedbackText;
    @Expose @SerializedName("feedbackDate") private Date feedbackDate;

    /**
     * Leaves every field at its default: null strings, zero stars and a null date.
     */
    public CustomerFeedback() {

    }

    /**
     * Stamps feedbackDate with the current time. The class has no getter or setter for the date,
     * so it is set only here, from a parcel or by deserialization.
     */
    public CustomerFeedback(String carId, float stars, String driverFirstName, String driverLastName, String feedbackText) {
        this.carId = carId;
        this.stars = stars;
        this.driverFirstName = driverFirstName;
        this.driverLastName = driverLastName;
        this.feedbackText = feedbackText;
        this.feedbackDate = new Date();
    }

    protected CustomerFeedback(Parcel in) {
        carId = in.readString();
        stars = in.readFloat();
        driverFirstName = in.readString();
        driverLastName = in.readString();
        feedbackText = in.readString();
        // -1 is the marker writeToParcel writes for a null date, so it is turned back into null
        // rather than into a Date.
        long tmpFeedbackDate = in.readLong();
        feedbackDate = tmpFeedbackDate == -1 ? null : new Date(tmpFeedbackDate);
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carId);
        dest.writeFloat(stars);
        dest.writeString(driverFirstName);
        dest.writeString(driverLastName);
        dest.writeString(feedbackText);
        // Writes -1 when there is no date, which is the reverse of the check in the parcel
        // constructor.
        dest.writeLong(feedbackDate != null ? feedbackDate.getTime() : -1L);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this CREATOR; it rebuilds each instance through the protected parcel
     * constructor.
     */
    public static final Creator<CustomerFeedback> CREATOR = new Creator<CustomerFeedback>() {
        @Override public CustomerFeedback createFromParcel(Parcel in) {
            return new CustomerFeedback(in);
        }

        @Override public CustomerFeedback[] newArray(int size) {
            return new CustomerFeedback[size];
        }
    };

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    public String getDriverLastName() {
        return driverLastName;
    }

    public void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }
}
