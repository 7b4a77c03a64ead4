/*
 * Lets the user pick lowest or highest price as the car sort order. The initial choice comes from
 * the isLowest argument, and each tap on a row updates isLowest. Only the OK button reports the
 * current value to the target fragment, as a KEY_NAME_IS_LOWEST boolean extra with RESULT_OK.
 * Cancel sends nothing.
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

import java.util.ArrayList;

public class CarSortResultFragment extends DialogFragment implements DialogInterface.OnClickListener{

    /**
     * Serves both as the argument key in newInstance and as the extra key in the result Intent.
     */
    public static final String KEY_NAME_IS_LOWEST = CarSortResultFragment.class.getSimpleName() + ".KEY_NAME_IS_LOWEST";
    boolean isLowest;
    private ArrayList<String> sortTypes;

    public static CarSortResultFragment newInstance(boolean isLowest){
        CarSortResultFragment fragment = new CarSortResultFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_NAME_IS_LOWEST, isLowest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isLowest = arguments.getBoolean(KEY_NAME_IS_LOWEST);
        }

        // Order matters: index 0 is lowest price and index 1 is highest. This matches the checked
        // index in onCreateDialog and the test in onClick.
        sortTypes = new ArrayList<>(2);
        sortTypes.add(getString(R.string.lowest_price));
        sortTypes.add(getString(R.string.hightest_price));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sort_by);
        // The checked row is 0 when isLowest is true and 1 otherwise. Without arguments isLowest
        // stays false, so highest price is preselected.
        builder.setSingleChoiceItems(sortTypes.toArray(new String[sortTypes.size()]), isLowest ? 0 : 1, CarSortResultFragment.this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_NAME_IS_LOWEST, isLowest);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row 0 means lowest, and any other index sets false. The value is only held here until OK
        // is pressed.
        isLowest = which == 0;
    }
}
