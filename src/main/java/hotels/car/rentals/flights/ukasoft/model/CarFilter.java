/*
 * Holds one car search filter: four string sets for vehicle types, rental companies, seat counts
 * and airport locations, plus price and distance bounds, a lowest flag, a city flag and grouping,
 * ordering and column choices. The constructor seeds every set with the ALL and NONE markers, and
 * the add methods take ALL out of a set as specific values are added, so a set moves from the
 * marker to explicit choices. clone gives the copy its own sets, and equals and hashCode cover
 * every field, so a copy compares equal to its source until one of them is changed.
 */
package hotels.car.rentals.flights.ukasoft.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CarFilter implements Serializable, Cloneable {

    /**
     * Fixed so that filters serialized earlier can still be read back; changing it makes those
     * stored forms fail to deserialize.
     */
    private static final long serialVersionUID = 7324952033576270714L;

    /**
     * Marker stored as an ordinary element in each of the four sets, next to real values; the add
     * methods remove it when a specific value goes in.
     */
    public static final String ALL = "All";

    /**
     * Marker seeded into every set by the constructor; no add method removes it, so it stays until
     * a remove method is called with it.
     */
    public static final String NONE = "None";

    /**
     * Starts true; clone carries it over through super.clone, and it takes part in equals and
     * hashCode.
     */
    private boolean lowest = true;

    private String groupBy;

    private String orderBy;

    /**
     * Compared element by element in equals and hashed with Arrays.hashCode, so two filters
     * holding different arrays with the same contents count as equal.
     */
    private String[] columns;

    private Set<String> vehicleTypes = new HashSet<>();

    private Set<String> rentalCompanies = new HashSet<>();

    private Set<String> numberOfSeats = new HashSet<>();

    private Set<String> airportLocations = new HashSet<>();

    private boolean isCity;

    /**
     * Both distance bounds start null and have no default; equals treats two nulls as equal, and
     * their getters can return null.
     */
    private Float minFromCityCenterDistance;

    private Float maxFromCityCenterDistance;

    /**
     * Setters for these take a primitive float, and the constructor fills all four, so they never
     * hold null and the unboxing getters always have a value.
     */
    private Float minTotalPrice;
    private Float maxTotalPrice;

    private Float minRentalPrice;
    private Float maxRentalPrice;


    /**
     * Each of the four sets starts as {All, None}; the total price range starts with min at
     * Float.MAX_VALUE and max at 0f, and the rental price range at 0f for both.
     */
    public CarFilter() {

        vehicleTypes.add(ALL);
        vehicleTypes.add(NONE);
        rentalCompanies.add(ALL);
        rentalCompanies.add(NONE);
        numberOfSeats.add(ALL);
        numberOfSeats.add(NONE);
        airportLocations.add(ALL);
        airportLocations.add(NONE);

        minRentalPrice = 0f;
        maxRentalPrice = 0f;

        minTotalPrice = Float.MAX_VALUE;
        maxTotalPrice = 0f;
    }

    /**
     * Builds on the shallow copy from super.clone and then replaces the parts that would otherwise
     * be shared.
     */
    public Object clone() throws CloneNotSupportedException {

        // At this point the clone points at the same four set objects as this filter, so adding to
        // one would change both.
        CarFilter clone = (CarFilter) super.clone();

        // Each set is copied into a new HashSet, so later add or remove calls on the clone leave
        // this filter untouched.
        clone.setVehicleTypes(new HashSet<>(getVehicleTypes()));
        clone.setRentalCompanies(new HashSet<>(getRentalCompanies()));
        clone.setNumberOfSeats(new HashSet<>(getNumberOfSeats()));
        clone.setAirportLocations(new HashSet<>(getAirportLocations()));
        // These values were already copied by super.clone; setting them again gives the same
        // result.
        clone.setCity(isCity());
        clone.setMaxRentalPrice(getMaxRentalPrice());
        clone.setMinRentalPrice(getMinRentalPrice());
        clone.setMaxTotalPrice(getMaxTotalPrice());
        clone.setMinTotalPrice(getMinTotalPrice());
        clone.setGroupBy(getGroupBy());
        clone.setOrderBy(getOrderBy());
        clone.setColumns(getColumns());
        clone.setMinFromCityCenterDistance(getMinFromCityCenterDistance());
        clone.setMaxFromCityCenterDistance(getMaxFromCityCenterDistance());

        return clone;
    }

    /**
     * Two filters are equal only if all fifteen fields match; sets compare by content, so order of
     * insertion does not matter.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CarFilter)) return false;

        CarFilter carFilter = (CarFilter) o;

        if (lowest != carFilter.lowest) return false;
        if (isCity != carFilter.isCity) return false;
        if (vehicleTypes != null ? !vehicleTypes.equals(carFilter.vehicleTypes) : carFilter.vehicleTypes != null)
            return false;
        if (rentalCompanies != null ? !rentalCompanies.equals(carFilter.rentalCompanies) : carFilter.rentalCompanies != null)
            return false;
        if (numberOfSeats != null ? !numberOfSeats.equals(carFilter.numberOfSeats) : carFilter.numberOfSeats != null)
            return false;
        if (airportLocations != null ? !airportLocations.equals(carFilter.airportLocations) : carFilter.airportLocations != null)
            return false;
        if (minTotalPrice != null ? !minTotalPrice.equals(carFilter.minTotalPrice) : carFilter.minTotalPrice != null)
            return false;
        if (maxTotalPrice != null ? !maxTotalPrice.equals(carFilter.maxTotalPrice) : carFilter.maxTotalPrice != null)
            return false;
        if (minRentalPrice != null ? !minRentalPrice.equals(carFilter.minRentalPrice) : carFilter.minRentalPrice != null)
            return false;
        if (maxRentalPrice != null ? !maxRentalPrice.equals(carFilter.maxRentalPrice) : carFilter.maxRentalPrice != null)
            return false;
        if (minFromCityCenterDistance != null ? !minFromCityCenterDistance.equals(carFilter.minFromCityCenterDistance) : carFilter.minFromCityCenterDistance != null)
            return false;
        if (maxFromCityCenterDistance != null ? !maxFromCityCenterDistance.equals(carFilter.maxFromCityCenterDistance) : carFilter.maxFromCityCenterDistance != null)
            return false;
        if (groupBy != null ? !groupBy.equals(carFilter.groupBy) : carFilter.groupBy != null)
            return false;
        if (orderBy != null ? !orderBy.equals(carFilter.orderBy) : carFilter.orderBy != null)
            return false;
        return Arrays.equals(columns, carFilter.columns);
    }

    /**
     * Mixes the same fields that equals compares, each step multiplying by 31, so equal filters
     * get equal hashes; the sets are mutable, so changing one after the filter is put in a hash
     * collection changes its hash.
     */
    @Override
    public int hashCode() {
        // A default filter has lowest true, so the hash starts at 1 before the vehicle type set is
        // mixed in.
        int result = (lowest ? 1 : 0);
        result = 31 * result + (vehicleTypes != null ? vehicleTypes.hashCode() : 0);
        result = 31 * result + (rentalCompanies != null ? rentalCompanies.hashCode() : 0);
        result = 31 * result + (numberOfSeats != null ? numberOfSeats.hashCode() : 0);
        result = 31 * result + (airportLocations != null ? airportLocations.hashCode() : 0);
        result = 31 * result + (isCity ? 1 : 0);
        result = 31 * result + (minTotalPrice != null ? minTotalPrice.hashCode() : 0);
        result = 31 * result + (maxTotalPrice != null ? maxTotalPrice.hashCode() : 0);
        result = 31 * result + (minRentalPrice != null ? minRentalPrice.hashCode() : 0);
        result = 31 * result + (maxRentalPrice != null ? maxRentalPrice.hashCode() : 0);
        result = 31 * result + (minFromCityCenterDistance != null ? minFromCityCenterDistance.hashCode() : 0);
        result = 31 * result + (maxFromCityCenterDistance != null ? maxFromCityCenterDistance.hashCode() : 0);
        result = 31 * result + (groupBy != null ? groupBy.hashCode() : 0);
        result = 31 * result + (orderBy != null ? orderBy.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(columns);
        return result;
    }

    /**
     * Auto-unboxes the Float field to a primitive float.
     */
    public float getMinTotalPrice() {
        return minTotalPrice;
    }

    public void setMinTotalPrice(float minTotalPrice) {
        this.minTotalPrice = minTotalPrice;
    }

    public float getMaxTotalPrice() {
        return maxTotalPrice;
    }

    public void setMaxTotalPrice(float maxTotalPrice) {
        this.maxTotalPrice = maxTotalPrice;
    }

    public float getMinRentalPrice() {
        return minRentalPrice;
    }

    public void setMinRentalPrice(float minRentalPrice) {
        this.minRentalPrice = minRentalPrice;
    }

    public float getMaxRentalPrice() {
        return maxRentalPrice;
    }

    public void setMaxRentalPrice(float maxRentalPrice) {
        this.maxRentalPrice = maxRentalPrice;
    }

    /**
     * Example: a new filter holds {All, None}; adding "SUV" removes All and leaves {None, SUV},
     * while adding "All" keeps All in place.
     */
    public void addVehicleType(String vehicleType) {
        // A null argument is ignored and the set is left as it was.
        if (vehicleType != null) {
            if (!ALL.equals(vehicleType) && vehicleTypes.contains(ALL)) {
                vehicleTypes.remove(ALL);
            }
            vehicleTypes.add(vehicleType);
        }
    }

    /**
     * Removes ALL from the set when it is present and then adds the given value.
     */
    public void addNumberOfSeatsType(String numberOfSeatsType) {
        if (!numberOfSeats.equals(ALL) && numberOfSeats.contains(ALL)) {
            numberOfSeats.remove(ALL);
        }
        numberOfSeats.add(numberOfSeatsType);
    }

    public void addAirportLocationType(String airportLocationType) {
        if (!airportLocations.equals(ALL) && airportLocations.contains(ALL)) {
            airportLocations.remove(ALL);
        }
        airportLocations.add(airportLocationType);
    }

    /**
     * Removing the last specific value does not put ALL back, so the set can end up holding only
     * None or nothing.
     */
    public void removeNumberOfSeats(String numberOfSeatsType) {
        numberOfSeats.remove(numberOfSeatsType);
    }

    public void removeAirportLocationType(String airportLocationType) {
        airportLocations.remove(airportLocationType);
    }

    public void removeVehicleType(String vehicleType) {
        vehicleTypes.remove(vehicleType);
    }

    /**
     * Compares the argument itself with ALL, so adding "All" keeps the marker while any other
     * value removes it first.
     */
    public void addRentalCompany(String rentalCompany) {

        if (!rentalCompany.equals(ALL) && rentalCompanies.contains(ALL)) {
            rentalCompanies.remove(ALL);
        }
        rentalCompanies.add(rentalCompany);
    }

    public void removeRentalCompany(String rentalCompany) {
        rentalCompanies.remove(rentalCompany);
    }

    /**
     * Exact string match against the set, so asking for "All" or "None" reports whether the marker
     * is still present.
     */
    public boolean containsVehicleType(String vehicleType) {
        return vehicleTypes.contains(vehicleType);
    }

    public boolean containsAirportLocation(String airportLocation) {
        return airportLocations.contains(airportLocation);
    }

    public boolean containsCompany(String rentalCompany) {
        return rentalCompanies.contains(rentalCompany);
    }

    public boolean containsNumberOfSeats(String numberOfSeatsType) {
        return numberOfSeats.contains(numberOfSeatsType);
    }

    public boolean isLowest() {
        return lowest;
    }

    public void setLowest(boolean lowest) {
        this.lowest = lowest;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    /**
     * Returns the live set, so changes made through it skip the ALL handling of the add methods
     * and still affect equals and hashCode.
     */
    public Set<String> getVehicleTypes() {
        return vehicleTypes;
    }

    /**
     * Stores the given set itself; clone relies on this to install its fresh copies.
     */
    public void setVehicleTypes(Set<String> vehicleTypes) {
        this.vehicleTypes = vehicleTypes;
    }

    public Set<String> getRentalCompanies() {
        return rentalCompanies;
    }

    public void setRentalCompanies(Set<String> rentalCompanies) {
        this.rentalCompanies = rentalCompanies;
    }

    public Set<String> getNumberOfSeats() {
        return numberOfSeats;
    }

    public void setNumberOfSeats(Set<String> numberOfSeats) {
        this.numberOfSeats = numberOfSeats;
    }

    public Set<String> getAirportLocations() {
        return airportLocations;
    }

    public void setAirportLocations(Set<String> airportLocations) {
        this.airportLocations = airportLocations;
    }

    public boolean isCity() {
        return isCity;
    }

    public void setCity(boolean city) {
        isCity = city;
    }

    public Float getMinFromCityCenterDistance() {
        return minFromCityCenterDistance;
    }

    public void setMinFromCityCenterDistance(Float minFromCityCenterDistance) {
        this.minFromCityCenterDistance = minFromCityCenterDistance;
    }

    public Float getMaxFromCityCenterDistance() {
        return maxFromCityCenterDistance;
    }

    public void setMaxFromCityCenterDistance(Float maxFromCityCenterDistance) {
        this.maxFromCityCenterDistance = maxFromCityCenterDistance;
    }
}
