/*
 * Gson fills the question and answer from the reply, and the Parcelable round trip writes and
 * reads them in that same order.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The question and answer pair the assistant stored.
 */
public class VocabularyData implements Parcelable {

    public static final Creator<VocabularyData> CREATOR = new Creator<VocabularyData>() {
        @Override
        public VocabularyData createFromParcel(Parcel in) {
            return new VocabularyData(in);
        }

        @Override
        public VocabularyData[] newArray(int size) {
            return new VocabularyData[size];
        }
    };

    @Expose
    @SerializedName("question")
    private String question;

    @Expose
    @SerializedName("answer")
    private String answer;

    public VocabularyData() {
    }

    protected VocabularyData(Parcel in) {
        // The read order must match writeToParcel, question first and answer second; swapping the
        // two lines would exchange the values.
        question = in.readString();
        answer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(answer);
    }
}
