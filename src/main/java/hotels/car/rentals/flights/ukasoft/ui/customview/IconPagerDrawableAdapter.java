/*
 * Contract supplying a page count and an icon URL for each position.
 */
package hotels.car.rentals.flights.ukasoft.ui.customview;

public interface IconPagerDrawableAdapter
{
    int getCount();

    String getIconUrl(int position);
}
