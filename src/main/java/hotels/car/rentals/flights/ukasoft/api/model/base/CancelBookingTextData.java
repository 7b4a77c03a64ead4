/*
 * Holds the cancellation text read from JSON key "cancel_text" and includes it in toString. getId
 * returns 0 for every instance.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class CancelBookingTextData implements Serializable {

    private static final long serialVersionUID = -322373610180702155L;

    @SerializedName("cancel_text")
    private String cancelText;

    @Override
    public String toString() {
        return "CancelBookingTextData{" + "cancelText='"
                + cancelText
                + '\''
                + '}';
    }

    public String getCancelText() {
        return cancelText;
    }

    public long getId() {
        return 0;
    }
}
