/*
 * Shows a two-row list dialog for adding a video and passes the tapped row index to the target
 * fragment's onActivityResult with RESULT_OK. Unlike the picture dialog, no arguments travel with
 * the result.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.widget.ArrayAdapter;

import hotels.car.rentals.flights.ukasoft.R;

public class AddVideoDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

    /**
     * Row indices. They must follow the order of the strings built in onCreate, because onClick
     * passes the index straight through.
     */
    public static final int RECORD_VIDEO = 0;
    public static final int CHOOSE_FROM_EXISTING = 1;
    /**
     * The key is the bare simple class name, with no suffix added.
     */
    public static final String KEY_RESULT_ID = AddVideoDialogFragment.class.getSimpleName();
    private ArrayAdapter arrayAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                new String[] {getString(R.string.record_video),
                        getString(R.string.choose_video_from_existing)});
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_note_video);
        builder.setAdapter(arrayAdapter, AddVideoDialogFragment.this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sendResult(which);
    }

    /**
     * Drops the choice silently when no target fragment is set. Otherwise the index goes into a
     * fresh Intent under KEY_RESULT_ID.
     */
    public void sendResult(int resultId){
        if (getTargetFragment() != null){
            Intent intent = new Intent();
            intent.putExtra(KEY_RESULT_ID, resultId);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }
}
