/*
 * Collects a star rating and a text message about a car booking and hands them to
 * CustomerFeedbackIntentService. The booking comes from the intent extras, the driver's names come
 * from customer info stored in AppPreferences, and the booking details text is shown as passed in.
 * The star layers are recoloured whenever the rating changes, and stars keeps the latest rating
 * for the send step. Sending needs a non-empty message, while No thanks just closes the screen.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CustomerFeedbackIntentService;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.model.CustomerFeedback;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public class FeedbackActivity extends Activity implements View.OnClickListener {

    /**
     * Keys are built from the simple class name with no separator before the suffix.
     */
    public static final String customerFeedbackInfoKey = FeedbackActivity.class.getSimpleName() + "CUSTOMER_FEEDBACK_INFO";
    public static final String carBookingKey = FeedbackActivity.class.getSimpleName() + "KEY_CAR_BOOKING";
    public static final String bookingDetailsKey = FeedbackActivity.class.getSimpleName() + "KEY_BOOKING_DETAILS";

    private TextView bookingDetailsView;
    private EditText messageView;
    private CustomerInfo customerInfo;
    private RatingBar ratingBar;
    private CarBooking carBooking;
    /**
     * Latest rating, starting at 0; it is sent as is even if the user never touches the bar.
     */
    private float stars;

    /**
     * The bar's progress drawable, cast to a LayerDrawable so that tintRatingStars can colour its
     * layers.
     */
    private LayerDrawable ratingDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras there is no booking to rate, so the screen closes before any view is set
        // up.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
        } else {
            setContentView(R.layout.feedback_activity);
            carBooking = getIntent().getExtras().getParcelable(carBookingKey);

            customerInfo = AppPreferences.loadCustomerInfo("car_customer_info");

            messageView = (EditText) findViewById(R.id.editTextFeedbackMessage);
            bookingDetailsView = (TextView) findViewById(R.id.textViewBookingDetails);
            // Falls back to an empty string when no details text was passed.
            bookingDetailsView.setText(getIntent().getExtras().getString(bookingDetailsKey, ""));

            findViewById(R.id.buttonNoThanks).setOnClickListener(this);
            findViewById(R.id.buttonSend).setOnClickListener(this);

            ratingBar = (RatingBar) findViewById(R.id.ratingBarIndicator);
            // Resets both the bar and the stored rating to 0.
            ratingBar.setRating(stars = 0);
            ratingDrawable = (LayerDrawable) ratingBar.getProgressDrawable();

            tintRatingStars(R.color.ratingBarGreenDark);

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The checks run in order and each later match replaces the earlier tint. For
                    // 3.5: not at most 1, above 1 gives orange, above 3 gives light green, not
                    // above 4, so it ends light green. 1 stays red, 4 ends light green and 4.5
                    // ends dark green.
                    if (ratingBar.getRating() <= 1) {
                        tintRatingStars(R.color.ratingBarRed);
                    }

                    if (ratingBar.getRating() > 1) {
                        tintRatingStars(R.color.ratingBarOrange);
                    }

                    if (ratingBar.getRating() > 3) {
                        tintRatingStars(R.color.ratingBarGreenLight);
                    }

                    if (ratingBar.getRating() > 4) {
                        tintRatingStars(R.color.ratingBarGreenDark);
                    }

                    // Keeps the callback's rating for the send step.
                    stars = rating;
                }
            });
        }
    }

    /**
     * Applies one colour to layers 0, 1 and 2 with SRC_ATOP, so only the star shapes take the
     * colour; ratingDrawable must already be set in onCreate.
     */
    private void tintRatingStars(int colorId) {
        ratingDrawable.getDrawable(0).setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), colorId), PorterDuff.Mode.SRC_ATOP);
        ratingDrawable.getDrawable(1).setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), colorId), PorterDuff.Mode.SRC_ATOP);
        ratingDrawable.getDrawable(2).setColorFilter(androidx.core.content.ContextCompat.getColor(getApplicationContext(), colorId), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonNoThanks:
                finish();
                break;

            case R.id.buttonSend:
                // An empty message shows a toast and keeps the screen open; text of only spaces is
                // not empty and is sent.
                if (!messageView.getText().toString().isEmpty()) {
                    CustomerFeedback customerFeedback = new CustomerFeedback();
                    // Builds the feedback from the booking's car id, the current rating, the
                    // stored driver names and the message text.
                    customerFeedback.setCarId(carBooking.carId);
                    customerFeedback.setStars(stars);
                    customerFeedback.setDriverFirstName(customerInfo.getDriverFirstName());
                    customerFeedback.setDriverLastName(customerInfo.getDriverLastName());
                    customerFeedback.setFeedbackText(messageView.getText().toString());

                    // Hands the feedback to the intent service, then closes the screen and shows
                    // the sent toast.
                    CustomerFeedbackIntentService.submitFeedback(this, customerFeedback);
                    finish();

                    Toast.makeText(this, R.string.toast_message_feedback_sent, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, R.string.toast_message_not_empty_feedback, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
