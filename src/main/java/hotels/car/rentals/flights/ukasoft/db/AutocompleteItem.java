/*
 * Holds one autocomplete selection as public mutable fields. AutocompleteDao uses it both for the
 * value to save and for the row it reads back. equals and hashCode cover every field, including
 * requestDateTime, while the duplicate check in AutocompleteDao leaves the time out. toString
 * prints all fields.
 */
package hotels.car.rentals.flights.ukasoft.db;

import java.util.Date;

public final class AutocompleteItem {
    /**
     * Airport code or city code
     */
    public String code;
    public String displayName;
    /**
     * Time of the pick; AutocompleteDao stores its epoch milliseconds and needs it to be non-null
     * when saving.
     */
    public Date requestDateTime;
    public boolean isCity;
    public boolean isStatsTransferred;
    public String stateCode;
    public String countryCode;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass means only exact AutocompleteItem instances compare equal, and null never does.
        if (o == null || getClass() != o.getClass()) return false;

        AutocompleteItem that = (AutocompleteItem) o;

        if (isCity != that.isCity) return false;
        if (isStatsTransferred != that.isStatsTransferred) return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;
        if (requestDateTime != null ? !requestDateTime.equals(that.requestDateTime) : that.requestDateTime != null)
            return false;
        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
            return false;
        if (stateCode != null ? !stateCode.equals(that.stateCode) : that.stateCode != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Fields are combined with factor 31, with a null adding 0 and a boolean adding 1 or 0, so
        // items that are equal under equals get equal hashes.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (requestDateTime != null ? requestDateTime.hashCode() : 0);
        result = 31 * result + (isCity ? 1 : 0);
        result = 31 * result + (isStatsTransferred ? 1 : 0);
        result = 31 * result + (stateCode != null ? stateCode.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AutocompleteDaoModel{" +
                "code='" + code + '\'' +
                ", displayName='" + displayName + '\'' +
                ", requestDateTime=" + requestDateTime +
                ", isCity=" + isCity +
                ", isStatsTransferred=" + isStatsTransferred +
                ", stateCode='" + stateCode + '\'' +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
