/*
 * Declares a pair of string labels, a title and a subtitle, for implementers to supply.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

public interface LabelProvider {

    String getTitle();

    String getSubtitle();

}
