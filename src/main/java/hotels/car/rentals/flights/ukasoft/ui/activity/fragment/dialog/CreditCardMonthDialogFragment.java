/*
 * Shows the month names from the months string array as a pick list. The tapped month goes to the
 * target fragment with RESULT_OK, as both a 1-based number and its display name.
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

public class CreditCardMonthDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

    public static final String KEY_SELECTED_MONTH = CreditCardYearDialogFragment.class.getSimpleName() + ".KEY_SELECTED_MONTH";
    public static final String KEY_SELECTED_MONTH_NAME = CreditCardYearDialogFragment.class.getSimpleName() + ".KEY_SELECTED_MONTH_NAME";
    /**
     * Filled in onCreate, before onCreateDialog attaches it to the builder.
     */
    private ArrayAdapter<String> monthsAdapter;

    public static CreditCardMonthDialogFragment newInstance(){
        return new CreditCardMonthDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        monthsAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.months));
        monthsAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_credit_card_month);
        builder.setAdapter(monthsAdapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list index is 0-based, so one is added. Tapping the third row sends month 3 together
        // with the third name from the array.
        sendResult(which + 1, monthsAdapter.getItem(which));
    }

    /**
     * No Intent is sent when no target fragment is set, so the choice is lost silently.
     */
    public void sendResult(int selectedMonth, String selectedMonthName){
        if (getTargetFragment() != null){
            Intent intent = new Intent();
            intent.putExtra(KEY_SELECTED_MONTH, selectedMonth);
            intent.putExtra(KEY_SELECTED_MONTH_NAME, selectedMonthName);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }
}
