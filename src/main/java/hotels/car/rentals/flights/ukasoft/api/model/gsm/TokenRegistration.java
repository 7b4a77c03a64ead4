package hotels.car.rentals.flights.ukasoft.api.model.gsm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of saveId: the local user id, the user's e-mail and the push token to deliver to.
 */
public class TokenRegistration {

    @Expose
    @SerializedName("sid")
    private final String sid;

    @Expose
    @SerializedName("email")
    private final String email;

    @Expose
    @SerializedName("token")
    private final String token;

    public TokenRegistration(String sid, String email, String token) {
        this.sid = sid;
        this.email = email;
        this.token = token;
    }
}
