package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds, per category, a map from the value seen in the results to a (value, car count) pair.
 */
class CarsFilterFragment$CarStatistics {
    private Map<String, Pair<String, Integer>> rentalCompanies;
    private Map<String, Pair<String, Integer>> numberOfSeats;
    private Map<String, Pair<String, Integer>> airportLocations;
    private Map<String, Pair<String, Integer>> totalPrices;
    private final CarsFilterFragment carsFilterFragment;

    public CarsFilterFragment$CarStatistics(CarsFilterFragment carsFilterFragment) {
        this.carsFilterFragment = carsFilterFragment;
        // TreeMap keeps keys in String order, and put replaces an existing key. Reloading a
        // category overwrites counts instead of adding duplicates.
        this.rentalCompanies = new TreeMap<String, Pair<String, Integer>>();
        this.numberOfSeats = new TreeMap<String, Pair<String, Integer>>();
        this.airportLocations = new TreeMap<String, Pair<String, Integer>>();
        this.totalPrices = new TreeMap<String, Pair<String, Integer>>();
    }

    public void addCompanyName(String companyName, int numberOfCars) {
        // Null values from the cursor are dropped.
        if (companyName != null) {
            this.rentalCompanies.put(companyName, new Pair<>(companyName, numberOfCars));
        }
    }

    public void addPassengersCountVariant(String passengersCountVariant, int numberOfCars) {
        if (passengersCountVariant != null) {
            this.numberOfSeats.put(passengersCountVariant, new Pair<>(passengersCountVariant, numberOfCars));
        }
    }

    public void addLocationInformation(String airportLocation, int numberOfCars) {
        if (airportLocation != null) {
            this.airportLocations.put(airportLocation, new Pair<>(airportLocation, numberOfCars));
        }
    }

    public void addTotalPriceInformation(String totalPrice, int numberOfCars) {
        if (totalPrice != null) {
            this.totalPrices.put(totalPrice, new Pair<>(totalPrice, numberOfCars));
        }
    }

    public List<Pair<String, Integer>> getRentalCompanies() {
        // Returns a new list each time; changing it does not alter the map.
        return new ArrayList<Pair<String, Integer>>(this.rentalCompanies.values());
    }

    public List<Pair<String, Integer>> getNumberOfSeats() {
        ArrayList<Pair<String, Integer>> seatCounts = new ArrayList<Pair<String, Integer>>(this.numberOfSeats.values());
        // Sorted numerically so that seat counts read in order.
        Collections.sort(seatCounts, new CarsFilterFragment$CarStatistics$SortByIntegerFromStringComparator(this));
        return seatCounts;
    }

    public List<Pair<String, Integer>> getAirportLocations() {
        return new ArrayList<Pair<String, Integer>>(this.airportLocations.values());
    }

    public List<Pair<String, Integer>> getTotalPrices() {
        return new ArrayList<Pair<String, Integer>>(this.totalPrices.values());
    }

}
