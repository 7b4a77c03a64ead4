/*
 * Lists the month names from R.array.months and returns the tapped one to the target fragment. The
 * result holds the month as a 1-based number and its display name. The adapter built in onCreate
 * backs the dialog list and gives the name on click.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;

public class MonthPickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * These keys use YearPickerDialog's simple name as prefix, the same one as KEY_SELECTED_YEAR;
     * only the suffixes tell the extras apart, so readers should use these constants.
     */
    public static final String KEY_SELECTED_MONTH = YearPickerDialog.class.getSimpleName() + ".KEY_SELECTED_MONTH";
    public static final String KEY_SELECTED_MONTH_NAME = YearPickerDialog.class.getSimpleName() + ".KEY_SELECTED_MONTH_NAME";

    private ArrayAdapter<String> adapter;

    public static MonthPickerDialog newInstance() {
        MonthPickerDialog monthPickerDialog = new MonthPickerDialog();
        return monthPickerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows follow the array resource's order, and onClick takes the first entry to be month 1.
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.months));
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.spinner_unselected_item_mounth);
        builder.setAdapter(adapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the 0-based row: the first row gives month 1, the twelfth gives 12.
        int selectedMonth = which + 1;
        String selectedMonthName = adapter.getItem(which);

        // With no target fragment the pick is dropped, though the list dialog still closes on the
        // tap.
        if (getTargetFragment() != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_SELECTED_MONTH, selectedMonth);
            returnIntent.putExtra(KEY_SELECTED_MONTH_NAME, selectedMonthName);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        }
    }
}
