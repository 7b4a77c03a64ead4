/*
 * Callbacks that BaseCarAdapter fires from car detail rows, each given the clicked row's adapter
 * position.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

public interface CarItemClickListener {

    void onVideoClick(int position);

    void onTermsClick(int position);

    void onTaxesDetailsClick(int position);

    void onPickUpClick(int adapterPosition);

}
