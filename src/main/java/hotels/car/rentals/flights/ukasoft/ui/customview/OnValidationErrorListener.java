package hotels.car.rentals.flights.ukasoft.ui.customview;

/**
 * Lets a validated view expose its current text and the error message to show for it.
 */
public interface OnValidationErrorListener
{
    /**
     * @return Text of the view.
     */
    CharSequence getViewText();

    /**
     * @return Error message.
     */
    String getValidationErrorMessage();
}
