/*
 * Maps a flat JSON object of link parameters onto typed fields through Gson's @SerializedName
 * keys, and carries the result between Android components as a Parcelable. The first field group
 * reads keys that start with +, ~ or $; the second reads app-defined keys whose names come from
 * the KEY_ constants. There are no setters, so values only arrive through Gson's reflective field
 * filling or through the Parcel constructor. writeToParcel and the Parcel constructor must visit
 * the same fields in the same order with matching types.
 */
package hotels.car.rentals.flights.ukasoft.api.model.deeplink.branch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseBranchModel implements Parcelable {
    /**
     * The KEY_ constants double as the JSON keys of the custom fields below, so renaming one also
     * changes which JSON key Gson reads into that field.
     */
    public static final String ACTION_SHOW_SOME_CAR_BY_ID = "share_car";
    public static final String ACTION_SHOW_ALL_CARS_BY_DEALER_ID = "share_dealer_cars";
    public static final String ACTION_SHARE_BOOKING_FOR_INVITATION = "share_booking_for_vote";
    public static final String ACTION_SHARE_BOOKING = "share_booking";
    public static final String KEY_BOOKING_ID = "booking_id";
    public static final String KEY_CAR_ID = "car_id";
    public static final String KEY_DEALER_ID = "dealer_id";
    public static final String KEY_ACTION = "action";
    public static final String KEY_SYSTEM = "system";
    public static final String KEY_EMAIL = "email";
    /**
     * Android rebuilds instances from a Parcel through this CREATOR, which delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<BaseBranchModel> CREATOR = new Creator<BaseBranchModel>() {
        @Override
        public BaseBranchModel createFromParcel(Parcel in) {
            return new BaseBranchModel(in);
        }

        @Override
        public BaseBranchModel[] newArray(int size) {
            return new BaseBranchModel[size];
        }
    };
    /*Branch IO system keys*/
    @Expose
    @SerializedName("+is_first_session")
    private boolean isFirstSession;
    @Expose
    @SerializedName("~creation_source")
    private String creationSource;
    @Expose
    @SerializedName("~id")
    private String id;
    @Expose
    @SerializedName("$og_title")
    private String ogTitle;
    /**
     * Starts as an empty list, so a JSON object without this key leaves it empty rather than null;
     * an explicit JSON null would still overwrite it.
     */
    @Expose
    @SerializedName("~tags")
    private List<Object> tags = new ArrayList<>();
    /**
     * Booleans absent from the JSON keep Java's default of false, so false cannot be told apart
     * from a missing key.
     */
    @Expose
    @SerializedName("+match_guaranteed")
    private boolean isMatchGuaranteed;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("$keywords")
    private List<Object> keywords = new ArrayList<>();
    @Expose
    @SerializedName("$og_description")
    private String ogDescription;
    @Expose
    @SerializedName("$canonical_identifier")
    private String canonicalIdentifier;
    @Expose
    @SerializedName("+clicked_branch_link")
    private boolean isClickedBranchLink;
    @Expose
    @SerializedName("$identity_id")
    private String identityId;
    @Expose
    @SerializedName("$canonical_url")
    private String canonicalUrl;
    @Expose
    @SerializedName("~feature")
    private String feature;
    @Expose
    @SerializedName("$og_image_url")
    private String ogImageUrl;
    @Expose
    @SerializedName("$android_deeplink_path")
    private String androidDeeplinkPath;
    @Expose
    @SerializedName("$one_time_use")
    private boolean isOneTimeUse;
    @Expose
    @SerializedName("$content_type")
    private String contentType;
    /**
     * Held as an int, so a JSON number outside the int range would fail to parse, and a missing
     * key reads as 0.
     */
    @Expose
    @SerializedName("+click_timestamp")
    private int clickTimestamp;
    @Expose
    @SerializedName("$exp_date")
    private String expDate;

    /*user_custom_params*/
    @Expose
    @SerializedName(KEY_CAR_ID)
    private String carId;
    @Expose
    @SerializedName(KEY_DEALER_ID)
    private String dealerId;
    @Expose
    @SerializedName(KEY_ACTION)
    private String action;
    @Expose
    @SerializedName(KEY_BOOKING_ID)
    private String bookingId;
    @Expose
    @SerializedName(KEY_SYSTEM)
    private String system;
    @Expose
    @SerializedName(KEY_EMAIL)
    private String email;

    /**
     * Gson creates instances through this no-argument constructor and then sets the fields
     * directly.
     */
    public BaseBranchModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel data is positional, so a
     * reordered or skipped read would shift every later value into the wrong field.
     */
    protected BaseBranchModel(Parcel in) {
        // A boolean was written as one byte, 1 or 0; any non-zero byte reads back as true.
        isOneTimeUse = in.readByte() != 0;
        clickTimestamp = in.readInt();
        contentType = in.readString();
        identityId = in.readString();
        isFirstSession = in.readByte() != 0;
        creationSource = in.readString();
        id = in.readString();
        ogTitle = in.readString();
        // readList appends into the list it is given, so a fresh list is created before each read.
        tags = new ArrayList<>();
        in.readList(tags, List.class.getClassLoader());
        isMatchGuaranteed = in.readByte() != 0;
        source = in.readString();
        ogDescription = in.readString();
        canonicalIdentifier = in.readString();
        isClickedBranchLink = in.readByte() != 0;
        keywords = new ArrayList<>();
        in.readList(keywords, List.class.getClassLoader());
        canonicalUrl = in.readString();
        feature = in.readString();
        ogImageUrl = in.readString();
        expDate = in.readString();
        androidDeeplinkPath = in.readString();
        action = in.readString();
        bookingId = in.readString();
        system = in.readString();
        email = in.readString();
        dealerId = in.readString();
        carId = in.readString();
    }

    /**
     * Every field goes into the Parcel in a fixed order that the Parcel constructor mirrors; a
     * field added here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOneTimeUse ? 1 : 0));
        dest.writeInt(clickTimestamp);
        dest.writeString(contentType);
        dest.writeString(identityId);
        dest.writeByte((byte) (isFirstSession ? 1 : 0));
        dest.writeString(creationSource);
        dest.writeString(id);
        dest.writeString(ogTitle);
        // writeList writes the size and then each element, and readList in the constructor
        // rebuilds the elements in the same order.
        dest.writeList(tags);
        dest.writeByte((byte) (isMatchGuaranteed ? 1 : 0));
        dest.writeString(source);
        dest.writeString(ogDescription);
        dest.writeString(canonicalIdentifier);
        dest.writeByte((byte) (isClickedBranchLink ? 1 : 0));
        dest.writeList(keywords);
        dest.writeString(canonicalUrl);
        dest.writeString(feature);
        dest.writeString(ogImageUrl);
        dest.writeString(expDate);
        dest.writeString(androidDeeplinkPath);
        dest.writeString(action);
        dest.writeString(bookingId);
        dest.writeString(system);
        dest.writeString(email);
        dest.writeString(dealerId);
        dest.writeString(carId);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isOneTimeUse() {
        return isOneTimeUse;
    }

    public int getClickTimestamp() {
        return clickTimestamp;
    }

    public String getContentType() {
        return contentType;
    }

    public String getIdentityId() {
        return identityId;
    }

    public boolean isFirstSession() {
        return isFirstSession;
    }

    public String getCreationSource() {
        return creationSource;
    }

    public String getId() {
        return id;
    }

    public String getOgTitle() {
        return ogTitle;
    }

    /**
     * Returns the field itself, so a caller that changes this list also changes the model's state.
     */
    public List<Object> getTags() {
        return tags;
    }

    public boolean isMatchGuaranteed() {
        return isMatchGuaranteed;
    }

    public String getSource() {
        return source;
    }

    public String getOgDescription() {
        return ogDescription;
    }

    public String getCanonicalIdentifier() {
        return canonicalIdentifier;
    }

    public boolean isClickedBranchLink() {
        return isClickedBranchLink;
    }

    /**
     * Like getTags, returns the stored list itself rather than a copy.
     */
    public List<Object> getKeywords() {
        return keywords;
    }

    public String getCanonicalUrl() {
        return canonicalUrl;
    }

    public String getFeature() {
        return feature;
    }

    public String getOgImageUrl() {
        return ogImageUrl;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getAndroidDeeplinkPath() {
        return androidDeeplinkPath;
    }

    public String getAction() {
        return action;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getSystem() {
        return system;
    }

    public String getEmail() {
        return email;
    }

    public String getDealerId() {
        return dealerId;
    }

    /**
     * Each custom-field getter returns null when the JSON lacked that key, since these fields have
     * no initial value.
     */
    public String getCarId() {
        return carId;
    }
}
