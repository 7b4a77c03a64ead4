/*
 * Tells the user the connection failed and offers to open the device's network settings. The
 * positive button picks Wi-Fi settings when the active network is Wi-Fi and the general wireless
 * settings otherwise. It starts that screen only if some activity can handle the Intent, and
 * otherwise falls back to a short toast. Cancel just cancels the dialog.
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
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.widget.Toast;

import hotels.car.rentals.flights.ukasoft.R;

public class CheckInternetConnectionDialogFragment extends DialogFragment{

    public static CheckInternetConnectionDialogFragment newInstance(){
        CheckInternetConnectionDialogFragment fragment = new CheckInternetConnectionDialogFragment();
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.connection_error_title);
        builder.setMessage(R.string.connection_error_message);
        builder.setPositiveButton(R.string.wireless_settings_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is the default when there is no connectivity service or no active network.
                Intent wirelessSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null){
                    // Only TYPE_WIFI changes the target. Mobile or any other type keeps the
                    // wireless settings screen.
                    switch (connectivityManager.getActiveNetworkInfo().getType()){
                        case ConnectivityManager.TYPE_WIFI:
                            wirelessSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            break;
                        default:
                            wirelessSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            break;
                    }
                }
                // Checking resolveActivity first avoids an ActivityNotFoundException on devices
                // that lack this settings screen.
                if (wirelessSettingsIntent.resolveActivity(
                        getContext().getApplicationContext().getPackageManager()) != null){
                    startActivity(wirelessSettingsIntent);
                }else{
                    // The toast reuses the dialog's title string as its text.
                    Toast.makeText(getContext(), R.string.connection_error_title, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builder.create();
    }
}
