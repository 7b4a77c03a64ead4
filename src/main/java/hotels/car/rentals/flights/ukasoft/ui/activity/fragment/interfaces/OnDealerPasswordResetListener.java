package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

/**
 * The {@code OnDealerPasswordResetListener} interface defines callback methods
 * to notify when dealer password reset
 *
 */
public interface OnDealerPasswordResetListener {
    /**
     * Will be called when reset password dialog if entered
     *
     * @param email Email to which new password send
     */
    void onDealerPasswordReset(String email);
}
