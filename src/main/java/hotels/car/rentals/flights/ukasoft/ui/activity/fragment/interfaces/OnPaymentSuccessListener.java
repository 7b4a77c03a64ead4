package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnPaymentSuccessListener} interface defines callback method
 * to notify when payment performed successfully
 *
 */
public interface OnPaymentSuccessListener
{
	/**
	 * Will be called after payment performed successfully; takes no arguments.
	 */
	void onPaymentSuccess();
}
