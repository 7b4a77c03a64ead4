/*
 * Result of a car cancellation as Gson reads it from snake_case JSON keys. It holds confirmation
 * numbers, partner details, status text, a numeric status code and the request time as a string.
 * The class can be passed as a Parcel, and its Parcel constructor and writeToParcel must list the
 * ten fields in the same order. The only way to set fields is through Gson or a Parcel, because
 * each field has just a getter.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseDataModel;

public class CarCancelResults extends BaseDataModel {

    @Expose
    @SerializedName("confirmation_number")
    private String confirmationNumber;

    /**
     * Boxed Integer, so a missing status_code stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("cancel_status")
    private String cancelStatus;

    @Expose
    @SerializedName("partner_confirmation_number")
    private String partnerConfirmationNumber;

    @Expose
    @SerializedName("partner_name")
    private String partnerName;

    @Expose
    @SerializedName("cancel_cs_text")
    private String cancelCsText;

    @Expose
    @SerializedName("telephone_number")
    private String telephoneNumber;

    @Expose
    @SerializedName("inventory")
    private String inventory;

    @Expose
    @SerializedName("cancel_request_date_time")
    private String cancelRequestDateTime;

    @Expose
    @SerializedName("status")
    private String status;

    public CarCancelResults() {
    }

    /**
     * The field order here must match writeToParcel one for one. Reordering either side would put
     * values into the wrong fields.
     */
    protected CarCancelResults(Parcel in) {
        confirmationNumber = in.readString();
        // readValue pairs with writeValue below. This lets a null status code survive the round
        // trip, which readInt could not do.
        statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        cancelStatus = in.readString();
        partnerConfirmationNumber = in.readString();
        partnerName = in.readString();
        cancelCsText = in.readString();
        telephoneNumber = in.readString();
        inventory = in.readString();
        cancelRequestDateTime = in.readString();
        status = in.readString();
    }

    /**
     * Recreates instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<CarCancelResults> CREATOR = new Parcelable.Creator<CarCancelResults>() {
        @Override
        public CarCancelResults createFromParcel(Parcel in) {
            return new CarCancelResults(in);
        }

        @Override
        public CarCancelResults[] newArray(int size) {
            return new CarCancelResults[size];
        }
    };

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public String getPartnerConfirmationNumber() {
        return partnerConfirmationNumber;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getCancelCsText() {
        return cancelCsText;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public String getInventory() {
        return inventory;
    }

    public String getCancelRequestDateTime() {
        return cancelRequestDateTime;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(confirmationNumber);
        // writeValue records a type tag along with the value, so null is written as null rather
        // than failing as an int would.
        dest.writeValue(statusCode);
        dest.writeString(cancelStatus);
        dest.writeString(partnerConfirmationNumber);
        dest.writeString(partnerName);
        dest.writeString(cancelCsText);
        dest.writeString(telephoneNumber);
        dest.writeString(inventory);
        dest.writeString(cancelRequestDateTime);
        dest.writeString(status);
    }
}
