/*
 * Sends customer feedback in the background. submitFeedback places the feedback in an intent and
 * queues it as job work; onHandleWork later reads it back and makes a blocking API call. Every
 * queued item shares the job id 1.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.car;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.model.CustomerFeedback;
import hotels.car.rentals.flights.ukasoft.ui.activity.FeedbackActivity;

public class CustomerFeedbackIntentService extends JobIntentService {

    public static final String EXTRA_CUSTOMER_FEEDBACK =
            FeedbackActivity.class.getSimpleName() + ".KEY_CUSTOMER_FEEDBACK";

    public static void submitFeedback(Context context, CustomerFeedback customerFeedback) {
        final Intent intent = new Intent(context, CustomerFeedbackIntentService.class);
        intent.putExtra(EXTRA_CUSTOMER_FEEDBACK, customerFeedback);
        enqueueWork(context, CustomerFeedbackIntentService.class, 1, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        final CustomerFeedback customerFeedback = intent.getParcelableExtra(EXTRA_CUSTOMER_FEEDBACK);

        if (customerFeedback != null) {
            final ApiService apiService = RetrofitClient.getInstance().retrofit.create(ApiService.class);

            try {
                // The call blocks on the worker thread. Its response is not read and exceptions
                // are only printed, so no outcome reaches the code that submitted the feedback.
                apiService.addCustomerFeedback(customerFeedback).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
