/*
 * Holds ten lists of strings, each read from the JSON array under the key shown beside its field.
 * Each list stays null until deserialization or a setter fills it, and every getter returns the
 * stored list itself rather than a copy. Doors, years and passenger counts are kept as strings
 * too, so code needing numbers must parse them. The class is Serializable with a fixed
 * serialVersionUID, and its fields are declared as ArrayList, which itself implements
 * Serializable.
 */
package hotels.car.rentals.flights.ukasoft.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DealerConfiguration implements Serializable {
    /**
     * A fixed version id lets data serialized earlier still deserialize after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 6588913728930560321L;

    /**
     * The JSON key "car_type_name" differs from the field name; renaming the field is safe, but
     * changing the annotation value is not.
     */
    @Expose @SerializedName("car_type_name") private ArrayList<String> carTypeNameArray;
    @Expose @SerializedName("doors") private ArrayList<String> doorsArray;
    @Expose @SerializedName("make") private ArrayList<String> makeArray;
    @Expose @SerializedName("year") private ArrayList<String> yearArray;
    @Expose @SerializedName("passengers") private ArrayList<String> passengersArray;
    @Expose @SerializedName("transmission") private ArrayList<String> transmissionArray;
    @Expose @SerializedName("currency") private ArrayList<String> currencyArray;
    @Expose @SerializedName("country") private ArrayList<String> countryArray;
    /**
     * States and provinces are two separate lists, each filled from its own JSON key.
     */
    @Expose @SerializedName("states") private ArrayList<String> statesArray;
    @Expose @SerializedName("provinces") private ArrayList<String> provincesArray;

    public ArrayList<String> getCarTypeNameArray() {
        return carTypeNameArray;
    }

    public void setCarTypeNameArray(ArrayList<String> carTypeNameArray) {
        this.carTypeNameArray = carTypeNameArray;
    }

    public ArrayList<String> getDoorsArray() {
        return doorsArray;
    }

    public void setDoorsArray(ArrayList<String> doorsArray) {
        this.doorsArray = doorsArray;
    }

    public ArrayList<String> getMakeArray() {
        return makeArray;
    }

    public void setMakeArray(ArrayList<String> makeArray) {
        this.makeArray = makeArray;
    }

    public ArrayList<String> getYearArray() {
        return yearArray;
    }

    public void setYearArray(ArrayList<String> yearArray) {
        this.yearArray = yearArray;
    }

    public ArrayList<String> getPassengersArray() {
        return passengersArray;
    }

    public void setPassengersArray(ArrayList<String> passengersArray) {
        this.passengersArray = passengersArray;
    }

    public ArrayList<String> getTransmissionArray() {
        return transmissionArray;
    }

    public void setTransmissionArray(ArrayList<String> transmissionArray) {
        this.transmissionArray = transmissionArray;
    }

    public ArrayList<String> getCurrencyArray() {
        return currencyArray;
    }

    public void setCurrencyArray(ArrayList<String> currencyArray) {
        this.currencyArray = currencyArray;
    }

    public ArrayList<String> getCountryArray() {
        return countryArray;
    }

    public void setCountryArray(ArrayList<String> countryArray) {
        this.countryArray = countryArray;
    }

    public ArrayList<String> getStatesArray() {
        return statesArray;
    }

    public void setStatesArray(ArrayList<String> statesArray) {
        this.statesArray = statesArray;
    }

    public ArrayList<String> getProvincesArray() {
        return provincesArray;
    }

    public void setProvincesArray(ArrayList<String> provincesArray) {
        this.provincesArray = provincesArray;
    }

}
