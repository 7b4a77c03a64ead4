/*
 * Tells the user there is no connection and offers to open system network settings. OK picks a
 * settings screen from the active network and checks that an activity can handle it. It then
 * either starts that screen or shows a toast. Cancel just cancels the dialog.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;

public class NoInternetDialog extends DialogFragment {

    public static NoInternetDialog newInstance() {
        return new NoInternetDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.internet_dialog_title);
        alertDialogBuilder.setMessage(R.string.internet_dialog_message);
        alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Wireless settings is the default, used when there is no
                        // ConnectivityManager or no active network.
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        ConnectivityManager cm =
                                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                        if (cm != null && cm.getActiveNetworkInfo() != null) {
                            // An active Wi-Fi network leads to the Wi-Fi settings screen; any
                            // other active network type leads to the wireless settings.
                            if (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            } else {
                                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            }
                        }

                        // resolveActivity gives null when no installed app handles the intent, and
                        // startActivity would then throw ActivityNotFoundException, so a toast
                        // with the dialog title is shown instead.
                        if (intent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), R.string.internet_dialog_title, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return alertDialogBuilder.create();
    }
}
