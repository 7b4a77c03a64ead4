/*
 * Holds dealer login data: a login sent as "email", a password and an activation code, plus a
 * dealerId. The dealerId carries no Gson annotations, so it is skipped whenever Gson handles only
 * exposed fields; it still travels through the parcel. The parcel constructor and writeToParcel
 * use the same order: login, password, activationCode, dealerId. equals and hashCode cover all
 * four fields.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealerAuth implements Parcelable {
    /**
     * In JSON the key is "email", although the field is named login.
     */
    @Expose @SerializedName("email") private String login;
    @Expose @SerializedName("password") private String password;
    @Expose @SerializedName("activationCode") private String activationCode;
    private String dealerId;

    public DealerAuth() {
    }

    /**
     * Sets only login and password; activationCode and dealerId stay null.
     */
    public DealerAuth(String login, String password) {
        this.login = login;
        this.password = password;
    }

    protected DealerAuth(Parcel in) {
        login = in.readString();
        password = in.readString();
        activationCode = in.readString();
        dealerId = in.readString();
    }

    public static final Creator<DealerAuth> CREATOR = new Creator<DealerAuth>() {
        @Override
        public DealerAuth createFromParcel(Parcel in) {
            return new DealerAuth(in);
        }

        @Override
        public DealerAuth[] newArray(int size) {
            return new DealerAuth[size];
        }
    };

    /**
     * Two instances are equal only when all four fields match, with null equal only to null.
     * Because setters change those fields, an instance's equality and hash change after a set.
     * This matters if it is kept in a HashSet or used as a HashMap key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DealerAuth)) return false;

        DealerAuth that = (DealerAuth) o;

        if (login != null ? !login.equals(that.login) : that.login != null) return false;
        if (password != null ? !password.equals(that.password) : that.password != null) return false;
        if (activationCode != null ? !activationCode.equals(that.activationCode) : that.activationCode != null)
            return false;
        return dealerId != null ? dealerId.equals(that.dealerId) : that.dealerId == null;

    }

    /**
     * Combines the same four fields that equals compares, using the usual multiplier of 31 and 0
     * for null, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = login != null ? login.hashCode() : 0;
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (activationCode != null ? activationCode.hashCode() : 0);
        result = 31 * result + (dealerId != null ? dealerId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in the form DealerAuth{login='a', password='b',
        // activationCode='null', dealerId='null'}.
        return "DealerAuth{" +
                "login='" + login + '\'' +
                ", password='" + password + '\'' +
                ", activationCode='" + activationCode + '\'' +
                ", dealerId='" + dealerId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay the same as the read order in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(activationCode);
        dest.writeString(dealerId);
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }
}
