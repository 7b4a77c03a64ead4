/*
 * Offers a list of card expiry years starting at the current calendar year. The tapped year is
 * sent as a String to the target fragment with RESULT_OK.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.widget.ArrayAdapter;

import hotels.car.rentals.flights.ukasoft.R;

import java.util.Calendar;

public class CreditCardYearDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

    public static final String KEY_SELECTED_YEAR = CreditCardYearDialogFragment.class.getSimpleName() + ".KEY_SELECTED_YEAR";
    /**
     * Number of years shown, the current one included. If the current year is Y, the list runs
     * from Y to Y+20.
     */
    private static final int YEARS_COUNT = 21;
    private ArrayAdapter<String> yearsAdapter;

    public static CreditCardYearDialogFragment newInstance(){
        return new CreditCardYearDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] years = new String[YEARS_COUNT];
        // The year is read each time onCreate runs, not when the dialog is shown.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < YEARS_COUNT; i++){
            // Post-increment stores the current value before advancing it, so index 0 holds the
            // current year.
            years[i] = "" + year++;
        }
        yearsAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, years);
        yearsAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_credit_card_year);
        builder.setAdapter(yearsAdapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The year text from the adapter is sent as is, not parsed to a number.
        sendResult(yearsAdapter.getItem(which));
    }

    /**
     * Does nothing when no target fragment is set. Otherwise the year goes into a new Intent under
     * KEY_SELECTED_YEAR.
     */
    public void sendResult(String selectedYear){
        if (getTargetFragment() != null){
            Intent intent = new Intent();
            intent.putExtra(KEY_SELECTED_YEAR, selectedYear);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }
}
