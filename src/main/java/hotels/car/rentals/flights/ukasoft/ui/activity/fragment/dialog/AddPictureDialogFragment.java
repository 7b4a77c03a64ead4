/*
 * Shows a two-row list dialog for adding a picture and reports the tapped row index to the target
 * fragment's onActivityResult with RESULT_OK. The caller's position is stored in the arguments by
 * newInstance and returned with the choice, so the receiver knows which item the picture is for.
 * The adapter is built in onCreate, before onCreateDialog hands it to the builder.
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

public class AddPictureDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{

    /**
     * Row indices of the list. They match the order of the strings built in onCreate, because
     * onClick forwards the index unchanged.
     */
    public static final int TAKE_PICTURE = 0;
    public static final int CHOOSE_FROM_EXISTING = 1;
    public static final String KEY_RESULT_ID = AddPictureDialogFragment.class.getSimpleName() + ".KEY_RESULT_ID";
    public static final String KEY_POSITION = AddPictureDialogFragment.class.getSimpleName() + ".KEY_POSITION";
    private ArrayAdapter arrayAdapter;

    /**
     * Stores position under KEY_POSITION. sendResult later copies the whole arguments bundle into
     * the result Intent.
     */
    public static AddPictureDialogFragment newInstance(int position){
        AddPictureDialogFragment addPhotoDialogFragment = new AddPictureDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_POSITION, position);
        addPhotoDialogFragment.setArguments(arguments);
        return addPhotoDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                new String[] {getString(R.string.take_picture),
                getString(R.string.choose_photo_from_existing)});
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.add_note_photo);
        builder.setAdapter(arrayAdapter, AddPictureDialogFragment.this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sendResult(which);
    }

    /**
     * Does nothing when no target fragment is set. Otherwise the result id is written into the
     * arguments bundle itself (or a new bundle if none was set), so the Intent carries both
     * KEY_POSITION and KEY_RESULT_ID. For example, newInstance(3) followed by a tap on the second
     * row yields position 3 and result 1.
     */
    public void sendResult(int resultId){
        if (getTargetFragment() != null){
            Intent intent = new Intent();
            Bundle args = getArguments();
            if (args == null){
                args = new Bundle();
            }
            args.putInt(KEY_RESULT_ID, resultId);
            intent.putExtras(args);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }
}
