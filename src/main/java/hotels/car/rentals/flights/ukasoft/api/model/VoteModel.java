package hotels.car.rentals.flights.ukasoft.api.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of setVotes: a friend's vote on a shared booking, with the voter's name and e-mail and the
 * ids of the voting device (Android id, device id, advertising id).
 */
public class VoteModel implements Parcelable {

    public static final Creator<VoteModel> CREATOR = new Creator<VoteModel>() {
        @Override
        public VoteModel createFromParcel(Parcel in) {
            return new VoteModel(in);
        }

        @Override
        public VoteModel[] newArray(int size) {
            return new VoteModel[size];
        }
    };

    @Expose
    @SerializedName("booking_id")
    private String bookingId;

    @Expose
    @SerializedName("aid")
    private String aid;

    @Expose
    @SerializedName("did")
    private String did;

    @Expose
    @SerializedName("adid")
    private String adid;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Starts with the device's Android id; a null context leaves it unset.
     */
    public VoteModel(Context context) {
        if (context != null) {
            aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    protected VoteModel(Parcel in) {
        bookingId = in.readString();
        aid = in.readString();
        did = in.readString();
        adid = in.readString();
        email = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookingId);
        dest.writeString(aid);
        dest.writeString(did);
        dest.writeString(adid);
        dest.writeString(email);
        dest.writeString(name);
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
