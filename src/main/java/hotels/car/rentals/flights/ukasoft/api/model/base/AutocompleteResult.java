/*
 * Holds the cities and airports lists parsed from an autocomplete JSON response under the keys
 * "cities" and "airports". Two results are equal when both lists are equal, and the hash is built
 * to match. The nested AutocompleteSection is a row the location autocomplete adapter treats as a
 * section header: its item type is SECTION and isSection returns true. A section is identified by
 * an id and carries a name, a subtitle and an icon resource that is set after construction.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.ui.adapter.LocationAutocompleteAdapter;

import java.io.Serializable;
import java.util.List;

public class AutocompleteResult implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -5857724056461457306L;

    @Expose
    @SerializedName("cities")
    private List<City> cities;

    @Expose
    @SerializedName("airports")
    private List<Airport> airports;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AutocompleteResult)) return false;

        AutocompleteResult result = (AutocompleteResult) o;

        // Lists are compared with List.equals, so element order and each element's equals count.
        // Two null lists match each other, but a null list does not match an empty one.
        if (airports != null ? !airports.equals(result.airports)
                : result.airports != null)
            return false;
        if (cities != null ? !cities.equals(result.cities)
                : result.cities != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines cities, then airports, with the multiplier 31. A null list adds 0, which keeps
        // the hash consistent with equals.
        int result = cities != null ? cities.hashCode() : 0;
        result = 31 * result + (airports != null ? airports.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AutocompleteResult{" + "cities="
                + cities
                + ", airports="
                + airports
                + '}';
    }

    public List<City> getCities() {
        return cities;
    }

    public List<Airport> getAirports() {
        return airports;
    }

    public static class AutocompleteSection implements LocationAutocompleteAdapter.ListItem {
        private final long id;
        private final String name;
        private final String subtitle;
        /**
         * Not final and 0 until setIconResource is called. Because equals and hashCode include it,
         * changing it while the section sits in a hash-based collection makes it impossible to
         * find there.
         */
        private int iconResource;

        public AutocompleteSection(long id, String name, String subtitle) {
            this.id = id;
            this.name = name;
            this.subtitle = subtitle;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AutocompleteSection)) return false;

            AutocompleteSection section = (AutocompleteSection) o;

            if (iconResource != section.iconResource) return false;
            if (id != section.id) return false;
            if (name != null ? !name.equals(section.name)
                    : section.name != null)
                return false;
            if (subtitle != null ? !subtitle.equals(section.subtitle)
                    : section.subtitle != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int by XORing its high and low halves. For example, id
            // (1L << 32) | 5 gives 1 ^ 5 = 4.
            int result = (int) (id ^ (id >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
            result = 31 * result + iconResource;
            return result;
        }

        @Override
        public LocationAutocompleteAdapter.ItemType getItemType() {
            return LocationAutocompleteAdapter.ItemType.SECTION;
        }

        public long getId() {
            return id;
        }

        public String getDisplayName() {
            return name;
        }

        public String getSubTitle() {
            return subtitle;
        }

        public int getIconResource() {
            return iconResource;
        }

        public void setIconResource(int iconResource) {
            this.iconResource = iconResource;
        }

        /**
         * Returns the same value as getId, so the adapter's item id equals the section id.
         */
        public long getItemId() {
            return getId();
        }

        @Override
        public boolean isSection() {
            return true;
        }
    }
}
