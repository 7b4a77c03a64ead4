/*
 * Gson fills the single "vote_text" string, which is carried across components as a Parcelable and
 * read back through getVoteText.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a vote: the text shown to the voter.
 */
public class VoteDataModel implements Parcelable {

    public static final Creator<VoteDataModel> CREATOR = new Creator<VoteDataModel>() {
        @Override
        public VoteDataModel createFromParcel(Parcel in) {
            return new VoteDataModel(in);
        }

        @Override
        public VoteDataModel[] newArray(int size) {
            return new VoteDataModel[size];
        }
    };

    @Expose
    @SerializedName("vote_text")
    private String voteText;

    public VoteDataModel() {
    }

    protected VoteDataModel(Parcel in) {
        // readString returns null where null was written, so a reply without vote_text still
        // yields null from getVoteText after parcelling.
        voteText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(voteText);
    }

    public String getVoteText() {
        return voteText;
    }
}
