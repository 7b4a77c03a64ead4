package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnGoogleApiDialogDismissedListener} interface defines callback method
 * to notify when any google api dialog dismissed
 *
 */
public interface OnGoogleApiDialogDismissedListener {
    /**
     * Will be called when a google api dialog dismissed
     *
     * @param requestCode   request code of the dismissed dialog
     * @param resultCodeOk  result code of the dismissed dialog
     */
    void onDialogDismissed(int requestCode, int resultCodeOk);
}
