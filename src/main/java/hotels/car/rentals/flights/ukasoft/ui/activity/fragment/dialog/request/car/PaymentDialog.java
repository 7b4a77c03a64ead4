/*
 * Posts a charge for a prepayment described at creation from a loader owned by the dialog. The
 * response goes to the base dialog's handleApiResponse, which chooses what the target hears.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.car;

import android.os.Bundle;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.PaymentChargeRequest;
import hotels.car.rentals.flights.ukasoft.model.CreditCardInfo;
import hotels.car.rentals.flights.ukasoft.model.PrePaymentInfo;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

/**
 * Charges the amount due of a booking (payment/charge) and reports to the target fragment as
 * ApiRequestDialog does. The card was checked locally by the caller; the charge sends only the
 * amount, currency and booking.
 */
public class PaymentDialog extends ApiRequestDialog implements LoaderCallbacks<CallResult> {

    private static final String KEY_PREPAYMENT_INFO = PaymentDialog.class.getSimpleName() + ".KEY_PREPAYMENT_INFO";

    public static PaymentDialog newInstance(String title, String message, CreditCardInfo creditCardInfo, PrePaymentInfo prePaymentInfo) {
        final PaymentDialog dialog = new PaymentDialog();
        final Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, message);
        // The prepayment info travels as a Parcelable in the arguments, so a recreated dialog
        // rebuilds the same request.
        args.putParcelable(KEY_PREPAYMENT_INFO, prePaymentInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reusing the loader by id means a recreated dialog waits on the charge already sent
        // rather than charging again.
        getLoaderManager().initLoader(R.id.loader_id_payment_charge, null, this);
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        final PrePaymentInfo prePaymentInfo = getArguments().getParcelable(KEY_PREPAYMENT_INFO);
        // The application context keeps the loader, which can outlive this dialog, from holding
        // its activity.
        return new ApiLoader(getContext().getApplicationContext(),
                new PaymentChargeRequest(getContext().getApplicationContext(), prePaymentInfo));
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult result) {
        // Unlike the sibling dialogs, this one picks no result code itself; the base class decides
        // from the response.
        handleApiResponse(result);
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {
    }
}
