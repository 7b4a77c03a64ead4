package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnReservationDataChangedListener} interface defines callback method
 * to notify when reservation data entered or changed
 *
 */
public interface OnReservationDataChangedListener
{
	/**
	 * Will be called when reservation data entered or changed
	 *
	 */
	void onReservationDataChanged();
}
