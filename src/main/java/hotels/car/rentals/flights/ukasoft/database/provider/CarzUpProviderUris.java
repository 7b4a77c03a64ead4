/*
 * Holds the base content URI, whose authority matches the one CarzUpContentProvider's matcher
 * uses.
 */
package hotels.car.rentals.flights.ukasoft.database.provider;

import android.net.Uri;

public final class CarzUpProviderUris
{
    public static final Uri contentUri = Uri.parse("content://hotels.car.rentals.flights.ukasoft.CarzUpContentProvider");
}
