/*
 * Offers two picture sources, taking a picture or choosing an existing one, and reports the tapped
 * row to the target fragment. The position given to newInstance is kept in the arguments. It comes
 * back in the result intent next to the choice, so the caller gets back the same position it
 * passed in.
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

public class PictureSourceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * KEY_RESULT_ID holds the tapped row, and KEY_POSITION holds the value passed to newInstance.
     */
    public static final String KEY_RESULT_ID = PictureSourceDialog.class.getSimpleName() + ".KEY_RESULT_ID";
    public static final String KEY_POSITION = PictureSourceDialog.class.getSimpleName() + ".KEY_POSITION";

    private ArrayAdapter adapter;

    public static PictureSourceDialog newInstance(int position) {
        PictureSourceDialog pictureSourceDialog = new PictureSourceDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        pictureSourceDialog.setArguments(args);

        return pictureSourceDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The item order fixes the result ids: 0 means take a picture and 1 means choose an
        // existing one.
        String[] arrayItems = new String[]{getString(R.string.dialog_item_take_picture), getString(R.string.dialog_item_choose_from_existing_pictures)};
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, arrayItems);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_picture);
        builder.setAdapter(adapter, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (getTargetFragment() != null) {
            Intent returnIntent = new Intent();
            Bundle bundle = getArguments();
            // A dialog made without arguments uses a new bundle, so its result holds only
            // KEY_RESULT_ID.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt(KEY_RESULT_ID, which);
            // putExtras copies every bundle entry into the intent. Example: newInstance(3) and a
            // tap on the second row give KEY_POSITION 3 and KEY_RESULT_ID 1.
            returnIntent.putExtras(bundle);

            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        }
    }
}
