package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnInfoDialogButtonOkClickListener} interface defines callback method
 * to notify when button OK clicked on info dialog
 *
 */
public interface OnInfoDialogButtonOkClickListener {
    /**
     * Will be called when button OK clicked on info dialog
     */
    void onInfoDialogButtonOkClick();
}
