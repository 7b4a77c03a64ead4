/*
 * Callback for chat clicks; BaseCarAdapter passes the clicked row's adapter position.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface ChatClickListener {
    void onChatClick(int position);
}
