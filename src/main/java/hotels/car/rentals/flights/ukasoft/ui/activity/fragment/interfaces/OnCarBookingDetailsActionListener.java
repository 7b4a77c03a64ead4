package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The {@code OnCarBookingDetailsActionListener} interface defines callback methods to notify when buttons on car booking details screen is clicked
 *
 */
public interface OnCarBookingDetailsActionListener {
    /**
     * Will be called when show terms and condition button clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onShowTermsAndCondition(int itemPosition);

    /**
     * Will be called when pick up map button clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onPickUpMapButtonClick(int itemPosition);

    /**
     * Will be called when car video button clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onCarVideoButtonClick(int itemPosition);

    /**
     * Will be called when car photo button clicked
     *
     * @param itemPosition position of the clicked item
     * @param urlList      List of car images urls
     */
    void onCarPhotoButtonClick(int itemPosition, ArrayList<Uri> urlList);

    /**
     * Will be called when show taxes and fees button clicked
     *
     * @param itemPosition position of the clicked item
     */
    void onShowTaxesAndFees(int itemPosition);
}
