/*
 * Holds the content provider authority string and the content URI built from it.
 */
package hotels.car.rentals.flights.ukasoft.database.provider;

import android.net.Uri;

/**
 * CarzUp provider contract.
 */

public class CarzUpContract
{
    public static final String AUTHORITY = "hotels.car.rentals.flights.ukasoft.CarzUpContentProvider";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
}
