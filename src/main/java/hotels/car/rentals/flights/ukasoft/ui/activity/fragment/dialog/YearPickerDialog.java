/*
 * Lists 21 years in a row, starting with the current calendar year, and returns the tapped one as
 * a string to the target fragment.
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

import java.util.Calendar;

public class YearPickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String KEY_SELECTED_YEAR = YearPickerDialog.class.getSimpleName() + ".KEY_SELECTED_YEAR";
    private ArrayAdapter<String> adapter;

    public static YearPickerDialog newInstance() {
        YearPickerDialog yearPickerDialong = new YearPickerDialog();
        return yearPickerDialong;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // START_YEAR counts the years after the current one and is not itself a year; the array
        // gets START_YEAR + 1 = 21 slots.
        int START_YEAR = 20;

        String[] listYear = new String[START_YEAR + 1];
        // The years are fixed when onCreate runs, using the default time zone's calendar.
        int curentYear = Calendar.getInstance().get(Calendar.YEAR);
        // If the current year is Y, the rows are Y, Y+1 and so on up to Y+20, with the counter
        // going up after each store.
        for (int i = 0; i <= START_YEAR; i++) {
            listYear[i] = "" + String.valueOf(curentYear++);
        }

        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, listYear);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.spinner_unselected_item_year);
        builder.setAdapter(adapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The year goes back as a String extra, unlike the int month number MonthPickerDialog
        // returns, so the receiver must read a string.
        String selectedYear = adapter.getItem(which);
        if (getTargetFragment() != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_SELECTED_YEAR, selectedYear);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        }
    }
}
