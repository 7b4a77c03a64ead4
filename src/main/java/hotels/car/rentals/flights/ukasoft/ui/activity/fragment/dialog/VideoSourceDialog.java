/*
 * Offers two video sources, recording one or choosing an existing one, and returns the tapped row
 * index to the target fragment in an intent keyed by TAG.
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

public class VideoSourceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = "b";

    private ArrayAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row 0 means record a video and row 1 means choose an existing one; onClick sends this
        // index as it is.
        String[] arrayItems = new String[]{getString(R.string.dialog_item_record_a_video), getString(R.string.dialog_item_choose_from_existing)};
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, arrayItems);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_video);
        builder.setAdapter(adapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no target fragment the choice is dropped.
        if (getTargetFragment() != null) {
            Intent returnIntent = new Intent();
            // TAG also serves as the extra key, and the value is the row index, for example 1 for
            // choosing an existing video.
            returnIntent.putExtra(TAG, which);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        }
    }
}
