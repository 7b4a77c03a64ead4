/*
 * Holds one car-rental offer as decoded from JSON by Gson: fields marked @Expose are filled from
 * the keys named in @SerializedName. The same object moves between Android components through
 * Parcel, and through Java serialization via Serializable. Most getters return a field as stored.
 * The price, car and currency getters instead reach into the nested Pricing and CarInfo objects,
 * and fall back to null, "" or 0 when those are absent. writeToParcel and the Parcel constructor
 * are a matched pair that must handle the same fields in the same order. PriceSummary is
 * implemented through getTotalPrice, getCurrency, getDueNow and getPartnerName.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.contract;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Cdw;
import hotels.car.rentals.flights.ukasoft.api.model.base.Insurance;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.api.model.base.Toll;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.PriceSummary;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ContractResult implements Parcelable, PriceSummary, Serializable {

    private static final long serialVersionUID = 7262045581360606581L;

    /**
     * Android calls this to rebuild instances from a Parcel. It hands the Parcel to the protected
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<ContractResult> CREATOR = new Creator<ContractResult>() {
        @Override
        public ContractResult createFromParcel(Parcel in) {
            return new ContractResult(in);
        }

        @Override
        public ContractResult[] newArray(int size) {
            return new ContractResult[size];
        }
    };

    /**
     * Raw "book_now" value, exposed through getBookNowText.
     */
    @Expose
    @SerializedName("book_now")
    private String bookNow;

    @Expose
    @SerializedName("book_now_img")
    private String bookNowImgUrl;


    @Expose
    @SerializedName("demo_car_img")
    private String demoCarImgUrl;

    /**
     * Kept as the text sent by the server. Only the parcel code reads or writes it in this class.
     */
    @Expose
    @SerializedName("lowest_price")
    private String lowestPrice;

    @Expose
    @SerializedName("pickup_code")
    private String pickupCode;

    /**
     * Boxed Double, so a missing JSON key leaves null. It is parcelled with writeValue/readValue
     * so that null survives the round trip.
     */
    @Expose
    @SerializedName("pickup_latitude")
    private Double pickupLatitude;

    @Expose
    @SerializedName("cancel_fee")
    private String cancelFee;

    @Expose
    @SerializedName("due_now")
    private String dueNow;

    @Expose
    @SerializedName("partner_code")
    private String partnerCode;


    /**
     * 标识是否需要写信用卡
     */
    @Expose
    @SerializedName("cc")
    private boolean isCreditCardRequired;

    /**
     * 商家标识
     */
    @Expose
    @SerializedName("partner_logo")
    private String partnerLogo;

    /**
     * 商家名称
     */
    @Expose
    @SerializedName("partner_name")
    private String partnerName;


    /**
     * This field is separate from pickupCode above: it is filled from the "PickUpCode" key, not
     * "pickup_code", and getPickUpCode returns this one.
     */
    @Expose
    @SerializedName("PickUpCode")
    private String pickUpCode;

    @Expose
    @SerializedName("pickup_airport_name")
    private String pickupAirportName;

    @Expose
    @SerializedName("pickup_address")
    private String pickupAddress;

    @Expose
    @SerializedName("pickup_city")
    private String pickupCity;

    @Expose
    @SerializedName("pickup_state")
    private String pickupState;

    @Expose
    @SerializedName("pickup_country")
    private String pickupCountry;

    @Expose
    @SerializedName("pickup_longitude")
    private Double pickupLongitude;

    @Expose
    @SerializedName("location_information")
    private String locationInfo;

    @Expose
    @SerializedName("pickup_location_information")
    private String pickupLocationInfo;

    @Expose
    @SerializedName("pickup_location")
    private String pickupLocation;

    @Expose
    @SerializedName("dropoff_address")
    private String dropoffAddress;

    @Expose
    @SerializedName("dropoff_city")
    private String dropoffCity;

    @Expose
    @SerializedName("dropoff_state")
    private String dropoffState;

    @Expose
    @SerializedName("dropoff_country")
    private String dropoffCountry;

    /**
     * Parcelled as epoch milliseconds, with -1 standing for null. The same applies to
     * dropoffTimeText.
     */
    @Expose
    @SerializedName("pickup_time_text")
    private Date pickupTimeText;

    @Expose
    @SerializedName("dropoff_time_text")
    private Date dropoffTimeText;

    /**
     * Plain strings as sent, held apart from the Date fields above.
     */
    @Expose
    @SerializedName("pickup_date")
    private String pickupDate;

    @Expose
    @SerializedName("pickup_time")
    private String pickupTime;

    @Expose
    @SerializedName("dropoff_time")
    private String dropoffTime;

    @Expose
    @SerializedName("partner_phone")
    private String partnerPhone;

    @Expose
    @SerializedName("car_book_bundle")
    private String carBookBundle;

    @Expose
    @SerializedName("cc_text")
    private String creditCardRequiredText;

    @Expose
    @SerializedName("cancellation_text")
    private String cancellationText;

    /**
     * Parcelled, but getBaseType does not read it; that getter derives its value from the pricing
     * breakdowns.
     */
    @Expose
    @SerializedName("base_type")
    private String baseType;

    @Expose
    @SerializedName("discounts_accepted")
    private boolean discountsAccepted;

    @Expose
    @SerializedName("guarantee_necessary")
    private boolean guaranteeNecessary;

    @Expose
    @SerializedName("pickupHoursData")
    private List<HoursOfWork> pickupHoursData;

    @Expose
    @SerializedName("car_info")
    private CarInfo carInfo;

    @Expose
    @SerializedName("pricing")
    private Pricing pricing;

    @Expose
    @SerializedName("payment_methods")
    private ArrayList<PaymentMethod> paymentMethodList;

    @Expose
    @SerializedName("customer_locations")
    private CustomerLocations customerLocations;

    @Expose
    @SerializedName("importantInformation")
    private ArrayList<ImportantInformation> importantInfoList;

    @Expose
    @SerializedName("carPolicyData")
    private ArrayList<CarPolicy> carPolicyList;

    @Expose
    @SerializedName("system")
    private String system;

    @Expose
    @SerializedName("cdw")
    private Cdw cdw;

    @Expose
    private Special special;

    @Expose
    private Insurance insurance;

    @Expose
    private Toll toll;

    @Expose
    @SerializedName("demo_car_img_warning")
    private String demoCarImgWarning;

    /**
     * Extras offered with the car, read by CarsInsuranceFragment. Not written to the parcel.
     */
    @Expose
    @SerializedName("special_requests")
    private List<SpecialRequest> specialRequestList;

    /**
     * No-argument constructor, available for Gson and other code that fills the fields afterwards.
     */
    public ContractResult() {
        super();

    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on one side only shifts every later read onto the wrong bytes.
     */
    protected ContractResult(Parcel in) {

        this.bookNow = in.readString();
        this.bookNowImgUrl = in.readString();
        this.demoCarImgUrl = in.readString();
        this.lowestPrice = in.readString();
        this.pickupCode = in.readString();
        // readValue returns null when writeValue was given null, so a missing latitude stays
        // missing.
        this.pickupLatitude = (Double) in.readValue(Double.class.getClassLoader());
        this.cancelFee = in.readString();
        this.dueNow = in.readString();

        this.partnerCode = in.readString();

        // This boolean was written as a full int, unlike the byte-sized booleans further down, so
        // each read must match the width of its write.
        this.isCreditCardRequired = in.readInt() != 0;

        this.partnerLogo = in.readString();
        this.partnerName = in.readString();

        this.pickUpCode = in.readString();
        this.pickupAirportName = in.readString();
        this.pickupAddress = in.readString();
        this.pickupCity = in.readString();
        this.pickupState = in.readString();
        this.pickupCountry = in.readString();
        this.pickupLongitude = (Double) in.readValue(Double.class.getClassLoader());
        this.locationInfo = in.readString();
        this.pickupLocationInfo = in.readString();

        this.pickupLocation = in.readString();
        this.dropoffAddress = in.readString();
        this.dropoffCity = in.readString();
        this.dropoffState = in.readString();
        this.dropoffCountry = in.readString();

        // -1 is the sentinel writeToParcel uses for a null Date. Any other value becomes a Date
        // with those milliseconds.
        long tmpPickupTime = in.readLong();
        this.pickupTimeText = tmpPickupTime == -1 ? null : new Date(tmpPickupTime);
        long tmpDropoffTime = in.readLong();
        this.dropoffTimeText = tmpDropoffTime == -1 ? null : new Date(tmpDropoffTime);

        this.pickupDate = in.readString();
        this.pickupTime = in.readString();
        this.dropoffTime = in.readString();
        this.partnerPhone = in.readString();
        this.carBookBundle = in.readString();
        this.creditCardRequiredText = in.readString();
        this.cancellationText = in.readString();
        this.baseType = in.readString();
        this.discountsAccepted = (in.readByte() != 0);
        this.guaranteeNecessary = (in.readByte() != 0);
        // createTypedArrayList returns null when writeTypedList was given a null list, so the list
        // fields keep their null-versus-empty state.
        this.pickupHoursData = in.createTypedArrayList(HoursOfWork.CREATOR);
        // Each nested object's own class loader is passed so its CREATOR can be found. A null
        // written by writeParcelable reads back as null.
        this.carInfo = in.readParcelable(CarInfo.class.getClassLoader());
        this.pricing = in.readParcelable(Pricing.class.getClassLoader());
        this.paymentMethodList = in.createTypedArrayList(PaymentMethod.CREATOR);
        this.customerLocations = in.readParcelable(CustomerLocations.class.getClassLoader());
        this.importantInfoList = in.createTypedArrayList(ImportantInformation.CREATOR);
        this.carPolicyList = in.createTypedArrayList(CarPolicy.CREATOR);
        this.system = in.readString();

        // These four trailing objects come after system, matching the write order.
        this.cdw = in.readParcelable(Cdw.class.getClassLoader());
        this.special = in.readParcelable(Special.class.getClassLoader());
        this.insurance = in.readParcelable(Insurance.class.getClassLoader());
        this.toll = in.readParcelable(Toll.class.getClassLoader());
        this.demoCarImgWarning = in.readString();
    }

    public String getPartnerLogo() {
        return partnerLogo;
    }

    public void setPartnerLogo(String partnerLogo) {
        this.partnerLogo = partnerLogo;
    }

    public String getBookNowImg() {
        return bookNowImgUrl;
    }

    public String getDemoCarImg() {
        return demoCarImgUrl;
    }

    /**
     * Takes the price string of the first pricing breakdown and parses it with US number rules, so
     * "1,234.50" gives 1234.5. It returns null when pricing, the breakdown list or the price is
     * missing. It also returns null when the text does not start with a number, for example "$10":
     * the ParseException is printed and swallowed.
     */
    public Double getBasePrice() {
        String breakdownPrice = null;
        if (getPricing() != null &&
                getPricing().getBreakdowns() != null && !getPricing().getBreakdowns().isEmpty() )

            breakdownPrice =getPricing().getBreakdowns().get(0).getPrice();

        if (breakdownPrice != null) {
            try {
                return NumberFormat.getInstance(Locale.US).parse(breakdownPrice).doubleValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses the pricing total the same way. NumberFormat.parse stops at the first character it
     * cannot use, so "99.90 EUR" yields 99.9. It returns null when pricing or its total is absent,
     * or when parsing fails.
     */
    @Override
    public Double getTotalPrice() {
        Double result = null;
        try {
            if (getPricing() != null && getPricing().getTotal() != null)
                result = NumberFormat.getInstance(Locale.US).parse(getPricing().getTotal()).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * This and the other car-detail getters delegate to CarInfo. This one returns null when no
     * CarInfo was decoded.
     */
    public String getCarTypeName() {
        if (getCarInfo() != null)
            return getCarInfo().getCarTypeName();

        return null;
    }

    public String getCarExample(Context context) {
        if (getCarInfo() != null)
            return getCarInfo().getExample();

        return null;
    }

    /**
     * Returns the type of the first pricing breakdown. When there is no pricing or the breakdown
     * list is null or empty, it returns "" rather than null.
     */
    public String getBaseType() {
        if (getPricing() != null
                && getPricing().getBreakdowns() != null && !getPricing().getBreakdowns().isEmpty()) {
            return getPricing().getBreakdowns().get(0).getType();
        }
        return "";
    }

    public String getMiles() {
        if (getCarInfo() != null)
            return getCarInfo().getMileageLimitation();

        return null;
    }

    public String getCancellationText() {
        return cancellationText;
    }

    public String getCreditCardText() {
        return creditCardRequiredText;
    }

    /**
     * Returns only the first image URL. It returns null when CarInfo is absent or its image list
     * is null or empty.
     */
    public String getImageUrl() {
        if (getCarInfo() != null && getCarInfo().getImages() != null
                && !getCarInfo().getImages().isEmpty())
            return getCarInfo().getImages().get(0);

        return null;
    }

    public String getVideoUrl() {
        if (getCarInfo() != null)
            return getCarInfo().getVideoLink();

        return null;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * Unlike getMake or getMiles, this returns "" instead of null when CarInfo is absent, so
     * callers can use it without a null check.
     */
    public String getCarId() {
        if (getCarInfo() != null)
            return getCarInfo().getCarId();

        return "";
    }

    /**
     * Returns 0 when there is no CarInfo.
     */
    public int getYear() {

        if (getCarInfo() != null)
            return getCarInfo().getYear();
        else
            return 0;
    }

    public String getDescription() {
        if (getCarInfo() != null)
            return getCarInfo().getDescription();

        return "";
    }

    /**
     * Both currency getters return "" when pricing is absent.
     */
    @Override
    public String getCurrency() {
        if (getPricing() != null)
            return getPricing().getCurrency();

        return "";
    }

    public String getCurrencySign() {
        if (getPricing() != null)
            return getPricing().getSymbol();

        return "";
    }

    @Override
    public String getDueNow() {
        return dueNow;
    }

    public void setDueNow(String dueNow) {
        this.dueNow = dueNow;
    }

    public String getMileageType() {
        if (getCarInfo() != null)
            return getCarInfo().getMileageType();

        return null;
    }

    public String getMake() {
        if (getCarInfo() != null)
            return getCarInfo().getMake();

        return null;
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order defines the parcel layout read by the Parcel constructor, so both methods must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookNow);
        dest.writeString(this.bookNowImgUrl);
        dest.writeString(this.demoCarImgUrl);
        dest.writeString(this.lowestPrice);
        dest.writeString(this.pickupCode);
        // writeValue records a type tag before the value, which lets a null Double be written and
        // read back.
        dest.writeValue(this.pickupLatitude);

        dest.writeString(this.cancelFee);
        dest.writeString(this.dueNow);
        dest.writeString(this.partnerCode);
        // This boolean is written as a 4-byte int, while the flags at the end are written as
        // single bytes.
        dest.writeInt(this.isCreditCardRequired ? 1 : 0);
        dest.writeString(this.partnerLogo);
        dest.writeString(this.partnerName);
        dest.writeString(this.pickUpCode);
        dest.writeString(this.pickupAirportName);
        dest.writeString(this.pickupAddress);
        dest.writeString(this.pickupCity);
        dest.writeString(this.pickupState);
        dest.writeString(this.pickupCountry);
        dest.writeValue(this.pickupLongitude);
        dest.writeString(this.locationInfo);
        dest.writeString(this.pickupLocationInfo);
        dest.writeString(this.pickupLocation);
        dest.writeString(this.dropoffAddress);
        dest.writeString(this.dropoffCity);
        dest.writeString(this.dropoffState);
        dest.writeString(this.dropoffCountry);

        // A null Date is encoded as -1, and a set one as its getTime() milliseconds.
        dest.writeLong(pickupTimeText != null ? pickupTimeText.getTime() : -1);
        dest.writeLong(dropoffTimeText != null ? dropoffTimeText.getTime() : -1);

        dest.writeString(this.pickupDate);
        dest.writeString(this.pickupTime);
        dest.writeString(this.dropoffTime);
        dest.writeString(this.partnerPhone);
        dest.writeString(this.carBookBundle);
        dest.writeString(this.creditCardRequiredText);
        dest.writeString(this.cancellationText);
        dest.writeString(this.baseType);
        dest.writeByte(discountsAccepted ? (byte) 1 : (byte) 0);
        dest.writeByte(guaranteeNecessary ? (byte) 1 : (byte) 0);
        // writeTypedList accepts a null list and marks it so createTypedArrayList can return null.
        dest.writeTypedList(this.pickupHoursData);
        // Flag 0 means no special write options. Each nested object writes itself through its own
        // writeToParcel.
        dest.writeParcelable(this.carInfo, 0);
        dest.writeParcelable(this.pricing, 0);
        dest.writeTypedList(this.paymentMethodList);
        dest.writeParcelable(this.customerLocations, 0);
        dest.writeTypedList(this.importantInfoList);
        dest.writeTypedList(this.carPolicyList);
        dest.writeString(this.system);

        // The cdw, special, insurance and toll types must be Parcelable to be written here.
        dest.writeParcelable(this.cdw, 0);
        dest.writeParcelable(this.special, 0);
        dest.writeParcelable(this.insurance, 0);
        dest.writeParcelable(this.toll, 0);

        dest.writeString(this.demoCarImgWarning);
    }


    public String getPickUpCode() {
        return pickUpCode;
    }

    public String getPickupAirportName() {
        return pickupAirportName;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPickupCity() {
        return pickupCity;
    }

    public String getPickupState() {
        return pickupState;
    }

    public String getPickupCountry() {
        return pickupCountry;
    }

    public Double getPickupLongitude() {
        return pickupLongitude;
    }

    /**
     * Swaps the English words "Shuttle" and "In-Terminal" for localized strings and trims the
     * result. For example, " In-Terminal " becomes the in-terminal-counter text with the outer
     * spaces removed. The first argument to replaceAll is a regex, and in the localized
     * replacement text "$" and "\" have special meaning. Returns null when the field is null.
     */
    public String getPickupLocationInfo(Context context) {
        String result = null;
        if (pickupLocationInfo != null) {

            result = pickupLocationInfo
                    .replaceAll("Shuttle",
                            context.getString(R.string.shuttle)).trim();

            result = result
                    .replaceAll("In-Terminal",
                            context.getString(R.string.in_terminal_counter))
                    .trim();

        }
        return result;
    }

    public String getDropoffAddress() {
        return dropoffAddress;
    }

    public String getDropoffCity() {
        return dropoffCity;
    }

    public String getDropoffState() {
        return dropoffState;
    }

    public String getDropoffCountry() {
        return dropoffCountry;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getCarBookBundle() {
        return carBookBundle;
    }

    public boolean isGuaranteeNecessary() {
        return guaranteeNecessary;
    }

    public List<HoursOfWork> getPickupHoursData() {
        return pickupHoursData;
    }


    public CarInfo getCarInfo() {
        return carInfo;
    }

    public Pricing getPricing() {
        return pricing;
    }

    public ArrayList<PaymentMethod> getPaymentMethodList() {
        return paymentMethodList;
    }

    public void setPaymentMethodList(ArrayList<PaymentMethod> paymentMethodList) {
        this.paymentMethodList = paymentMethodList;
    }

    public CustomerLocations getCustomerLocations() {
        return customerLocations;
    }

    public ArrayList<ImportantInformation> getImportantInfoList() {
        return importantInfoList;
    }

    public ArrayList<CarPolicy> getCarPolicyList() {
        return carPolicyList;
    }

    public List<SpecialRequest> getSpecialRequestList() {
        return specialRequestList;
    }

    public String getPartnerPhone() {
        return partnerPhone;
    }

    public void setPartnerPhone(String partnerPhone) {
        this.partnerPhone = partnerPhone;
    }

    public Cdw getCdw() {
        return cdw;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public Double getPickupLatitude() {
        return pickupLatitude;
    }

    public boolean isCreditCardRequired() {
        return isCreditCardRequired;
    }


    /**
     * Always returns null.
     */
    public Integer getTotalReviews() {
        return null;
    }

    public Date getDropoffTimeText() {
        return dropoffTimeText;
    }

    public Date getPickupTimeText() {
        return pickupTimeText;
    }

    public Special getSpecial() {
        return special;
    }

    public void setSpecial(Special special) {
        this.special = special;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(Insurance insurance) {
        this.insurance = insurance;
    }

    public Toll getToll() {
        return toll;
    }

    public String getDemoCarImgWarning() {
        return demoCarImgWarning;
    }

    /**
     * Returns the raw "book_now" value.
     */
    public String getBookNowText() {
        return bookNow;
    }
}
