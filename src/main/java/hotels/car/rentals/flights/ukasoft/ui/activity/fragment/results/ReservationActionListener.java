/*
 * Callbacks that BaseCarAdapter fires from reservation details rows, each given the row's adapter
 * position.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface ReservationActionListener {

    void onPayNowClick(int position);

    void onVoteClick(int position);

    void onShareClick(int position);

}
