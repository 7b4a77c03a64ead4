/*
 * Carries one item of important information from the "importantInformation" list: a title, its
 * text, and a display value, all kept as strings. Gson fills it from JSON, and it is parcelled as
 * the three strings in the order title, text, display.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ImportantInformation implements Parcelable, Serializable {

    private static final long serialVersionUID = 4775241192599419173L;

    public static final Parcelable.Creator<ImportantInformation> CREATOR = new Parcelable.Creator<ImportantInformation>() {
        @Override
        public ImportantInformation createFromParcel(Parcel source) {
            return new ImportantInformation(source);
        }

        @Override
        public ImportantInformation[] newArray(int size) {
            return new ImportantInformation[size];
        }
    };
    @Expose
    private String title;

    @Expose
    private String text;

    /**
     * Kept as a string exactly as sent; nothing in this class interprets it.
     */
    @Expose
    private String display;

    public ImportantInformation() {
        super();
    }

    /**
     * Reads title, text and display in the same order writeToParcel writes them. A null string
     * round-trips as null.
     */
    protected ImportantInformation(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.display = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a readable dump of all three fields. A null field prints as the word null.
     */
    @Override
    public String toString() {
        return "ImportantInformation [title=" + title + ", text=" + text
                + ", display=" + display + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.display);
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDisplay() {
        return display;
    }

}
