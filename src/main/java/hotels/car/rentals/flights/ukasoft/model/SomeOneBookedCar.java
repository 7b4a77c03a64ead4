/*
 * Holds one car booking record (car type, location, a timestamp and a show flag) and passes it
 * between Android components through Parcel. The string constructor parses the timestamp with one
 * shared US-locale pattern. writeToParcel and the Parcel constructor must keep the same field
 * order, and a stored -1 stands for a missing date.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SomeOneBookedCar implements Parcelable {

	public static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS, Locale.US);

	private String carType;
	private String location;
	private Date whenDate;

	private boolean isShowEnable;

	public SomeOneBookedCar(String carType, String location, String whenDate) {
		this.carType = carType;
		this.location = location;
		try {
			// A value such as "2017-03-04 10:15:30.250" parses. A string in another shape throws
			// ParseException, which is only printed, so whenDate stays null.
			this.whenDate = DATE_FORMAT.parse(whenDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only this constructor sets the flag to true; the no-argument constructor leaves it at
		// the default false.
		isShowEnable = true;
	}

	public SomeOneBookedCar() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.carType);
		dest.writeString(this.location);
		// -1 marks a null date, so a Date of exactly -1 ms from the epoch would read back as null.
		dest.writeLong(this.whenDate != null ? this.whenDate.getTime() : -1);
		dest.writeByte(this.isShowEnable ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them: two strings, a long, then
	 * a byte.
	 */
	protected SomeOneBookedCar(Parcel in) {
		this.carType = in.readString();
		this.location = in.readString();
		long tmpWhenDate = in.readLong();
		this.whenDate = tmpWhenDate == -1 ? null : new Date(tmpWhenDate);
		this.isShowEnable = in.readByte() != 0;
	}

	public static final Creator<SomeOneBookedCar> CREATOR = new Creator<SomeOneBookedCar>() {
		@Override
		public SomeOneBookedCar createFromParcel(Parcel source) {
			return new SomeOneBookedCar(source);
		}

		@Override
		public SomeOneBookedCar[] newArray(int size) {
			return new SomeOneBookedCar[size];
		}
	};

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Date getWhenDate() {
		return whenDate;
	}

	public void setWhenDate(Date whenDate) {
		this.whenDate = whenDate;
	}

	public boolean isShowEnable() {
		return isShowEnable;
	}

	public void setShowEnable(boolean showEnable) {
		isShowEnable = showEnable;
	}

	@Override
	public String toString() {
		return "SomeOneBookedCar{" +
			"carType='" + carType + '\'' +
			", location='" + location + '\'' +
			", whenDate=" + whenDate +
			", isShowEnable=" + isShowEnable +
			'}';
	}
}
