/*
 * Starts camera or gallery apps for photos and videos, with results sent back to a fragment. For
 * capture, it first creates an output file and returns its URI so the caller can open the file
 * when the result arrives. Each path checks that some app can handle the intent, and a toast
 * reports a missing app or a file that could not be created. It also builds a snackbar that opens
 * this app's settings and shows the picture-source dialog.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.PictureSourceDialog;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public final class MediaIntentUtils {

    /**
     * The activity is used for resolving the intent and for toasts, while the fragment receives
     * the result under requestCode.
     */
    public static Uri captureImage(Activity activity, Fragment fragment, int requestCode) 
    {
        // The URI is set as soon as the file exists, before the camera check. It comes back
        // non-null even when no camera app was found, and is null only when file creation threw.
        Uri fileUri = null;
        try 
        {
            var photoFile = MediaFileUtils.createImageFile();
            fileUri = Uri.fromFile(photoFile);
            var takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (activity != null && takePictureIntent.resolveActivity(activity.getApplicationContext().getPackageManager()) != null) 
            {
                // EXTRA_OUTPUT tells the camera app to write the full-size image to this file
                // instead of returning a small preview.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                fragment.startActivityForResult(takePictureIntent, requestCode);
                Toast.makeText(activity, R.string.toast_message_camera_orientation, Toast.LENGTH_LONG).show();
            } else 
            {
                Toast.makeText(activity, R.string.toast_message_not_exist_camera_app_for_image, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) 
        {
            e.printStackTrace();
            Toast.makeText(activity, R.string.toast_message_can_not_create_temp_file, Toast.LENGTH_SHORT).show();
        }
        return fileUri;
    }

    public static void pickImage(Context context, Fragment fragment, int requestCode) 
    {
        var getGalleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getGalleryIntent.setType("image/*");
        // Both failure paths, no resolving app or ActivityNotFoundException, fall through to the
        // toast below. The return skips that toast once the picker has started.
        if (context != null && getGalleryIntent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) 
        {
            try 
            {
                fragment.startActivityForResult(getGalleryIntent, requestCode);
                return;
            } catch (ActivityNotFoundException e) 
            {
                e.printStackTrace();
            }
        }
        Toast.makeText(context, R.string.toast_message_not_exist_gallery_app_for_image, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike captureImage, the request code here is fixed at 7. The returned URI is non-null only
     * after a camera app was found and the Movies folder exists or was created.
     */
    public static Uri captureVideo(Context context, Fragment fragment) 
    {
        Uri fileUri = null;
        var takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (context != null && takeVideoIntent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) 
        {
            try 
            {
                // Same timestamp scheme as photos, but with a .3gp extension and kept in the
                // public Movies directory.
                var videoFileName = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss").format(new Date(System.currentTimeMillis())) + ".3gp";
                var videoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + File.separator + "CarRentalsMarket");
                var success = true;
                if (!videoDir.exists()) 
                {
                    success = videoDir.mkdirs();
                }
                if (!success) 
                {
                    throw new IOException("Can not create temp file!");
                }
                var videoFile = new File(videoDir, videoFileName);
                fileUri = Uri.fromFile(videoFile);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                // 300 * 1024 * 1024 = 314,572,800 bytes is passed as the size limit for the
                // recording.
                takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 300 * 1024 * 1024);
                fragment.startActivityForResult(takeVideoIntent, 7);
                Toast.makeText(context, R.string.toast_message_camera_orientation, Toast.LENGTH_LONG).show();
            } catch (IOException e) 
            {
                e.printStackTrace();
                Toast.makeText(context, R.string.toast_message_can_not_create_temp_file, Toast.LENGTH_SHORT).show();
            }
        } else 
        {
            Toast.makeText(context, R.string.toast_message_not_exist_camera_app_for_video, Toast.LENGTH_SHORT).show();
        }
        return fileUri;
    }

    /**
     * The request code is fixed at 8. The landscape hint toast appears only when the picker
     * actually started.
     */
    public static void pickVideo(Context context, Fragment fragment) 
    {
        var getMovieIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getMovieIntent.setType("video/*");
        if (context != null && getMovieIntent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) 
        {
            try 
            {
                fragment.startActivityForResult(getMovieIntent, 8);
                Toast.makeText(context, R.string.toast_message_choose_landscape_video, Toast.LENGTH_LONG).show();
                return;
            } catch (ActivityNotFoundException e) 
            {
                e.printStackTrace();
            }
        }
        Toast.makeText(context, R.string.toast_message_not_exist_gallery_app_for_video, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null when rootView is null. The snackbar is not shown here, so the caller must call
     * show().
     */
    public static Snackbar showStoragePermissionSnackbar(final Context context, View rootView) 
    {
        Snackbar snackbar = null;
        if (rootView != null) 
        {
            snackbar = Snackbar.make(rootView, R.string.snakbar_message_write_to_external_storage_permission, Snackbar.LENGTH_LONG).setAction(R.string.dialog_button_title_app_settings, v -> 
            {
                var intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI with this app's package name opens this app's details page in
                // system settings, where the user can grant storage permission.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            });
        }
        return snackbar;
    }

    /**
     * Setting the target fragment lets the dialog report the chosen source back to that fragment
     * under requestCode. params is passed to the dialog unchanged, and the tag is the dialog's
     * simple class name.
     */
    public static void showChoiceDialog(FragmentActivity appCompatActivity, Fragment fragment, int params, int requestCode) 
    {
        PictureSourceDialog pictureSourceDialog = PictureSourceDialog.newInstance(params);
        pictureSourceDialog.setTargetFragment(fragment, requestCode);
        pictureSourceDialog.show(appCompatActivity.getSupportFragmentManager(), PictureSourceDialog.class.getSimpleName());
    }
}
