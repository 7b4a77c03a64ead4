/*
 * Lets the user pick one PaymentSystem constant from a list and returns it to the target fragment.
 * onCreate copies every enum value into a list in declaration order. That same list backs
 * PaymentSystemAdapter and is indexed on click, so row positions and list indexes match.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.PaymentSystem;
import hotels.car.rentals.flights.ukasoft.ui.adapter.PaymentSystemAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class PaymentSystemDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * This is the intent extra key under which the chosen PaymentSystem comes back.
     */
    public static final String KEY_SELECTED_PAYMENT_SYSTEM = PaymentSystemDialog.class.getSimpleName() + ".KEY_SELECTED_PAYMENT_SYSTEM";
    private ArrayList<PaymentSystem> paymentSystems;

    public static PaymentSystemDialog newInstance() {
        PaymentSystemDialog paymentSystemDialong = new PaymentSystemDialog();
        return paymentSystemDialong;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list holds the constants in declaration order, so the first declared constant is row
        // 0.
        paymentSystems = new ArrayList<>(Arrays.asList(PaymentSystem.values()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_payment_system);
        // A new adapter is built on each onCreateDialog, but always over the same list, so the
        // rows do not change.
        PaymentSystemAdapter adapter = new PaymentSystemAdapter(getContext(), paymentSystems);
        builder.setAdapter(adapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used directly as the list index, which holds because adapter and list share
        // order.
        PaymentSystem selectedPaymentSystem = paymentSystems.get(which);
        if (getTargetFragment() != null) {
            Intent returnIntent = new Intent();
            // The enum value is put as a Serializable extra, and the receiver reads it back with
            // that key.
            returnIntent.putExtra(KEY_SELECTED_PAYMENT_SYSTEM, selectedPaymentSystem);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        }
    }
}
