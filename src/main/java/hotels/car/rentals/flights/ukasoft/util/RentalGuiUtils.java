/*
 * Gathers stateless UI helpers for activities and fragments: the no-connection dialog, currency
 * signs, media previews and orientation checks, soft keyboard control, menu badges, rental price
 * rows and date text. Price rows reuse PriceUtil: breakdown prices are parsed with its
 * fixed-separator format and formatted again for display. Most helpers that take a path or an
 * optional view return early, or return a default, when it is null.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Breakdown;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.ImportantInformationFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CheckInternetConnectionDialogFragment;
import hotels.car.rentals.flights.ukasoft.util.graphics.drawable.BadgeDrawable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class RentalGuiUtils {

    /** Recursively clear the background of every SurfaceView inside the group */
    public static void setMapTransparent(ViewGroup group) {
        // Child groups are searched depth first, so a SurfaceView nested at any level is reached;
        // other leaf views are left unchanged.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMapTransparent((ViewGroup) view);
            } else if (view instanceof SurfaceView) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public static void checkInternetConnection(FragmentActivity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a missing active network triggers the dialog. Unlike
        // RentalAppUtils.isInternetConnectionAvailable, a network that exists but is not connected
        // passes here.
        boolean isConnected = activeNetworkInfo != null;
        if (!isConnected) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                // The lookup by the class-name tag stops repeated calls from adding a second copy
                // while one is already shown.
                Fragment foundFragment = fragmentManager.findFragmentByTag(CheckInternetConnectionDialogFragment.class.getSimpleName());
                if (foundFragment == null) {
                    CheckInternetConnectionDialogFragment fragment = CheckInternetConnectionDialogFragment.newInstance();
                    // Nothing is shown while the activity is finishing.
                    if (!activity.isFinishing()) {
                        fragment.show(fragmentManager, CheckInternetConnectionDialogFragment.class.getSimpleName());
                    }
                }
            }
        }
    }

    /**
     * Only the code "USD" maps to "$". Any other code, or a missing result, pricing or currency,
     * gives an empty string.
     */
    public static String getMoneySign(ContractResult contractResult) {
        String sign = "";
        if (contractResult != null && contractResult.getPricing() != null
                && contractResult.getPricing().getCurrency() != null) {
            if ("USD".equals(contractResult.getPricing().getCurrency())) {
                sign = "$";
            }
        }
        return sign;
    }

    /**
     * Applies the same mapping to a bare code, and null gives an empty string.
     */
    public static String getMoneySign(String currency) {
        String sign = "";
        if ("USD".equals(currency)) {
            sign = "$";
        }
        return sign;
    }

    public static void showGoogleMapsNotFoundMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void linkToAppInGooglePlay(Context context) {
        // Uses the market scheme with this app's own package id, and does nothing when no store
        // app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void setVideoPreview(String uriString, @Nullable ImageView imagePreview) {
        if (uriString != null) {
            // The mini thumbnail is made from the file path. When it can't be made, the ImageView
            // keeps its current image.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(uriString, MediaStore.Video.Thumbnails.MINI_KIND);
            if (thumb != null) {
                if (imagePreview != null) {
                    imagePreview.setImageBitmap(thumb);
                }
            }
        }
    }

    public static boolean isPortrait(String path) {
        boolean isPortModeVideo = false;
        if (path != null) {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            try {
            metaRetriever.setDataSource(path);
            // From API 17 the answer rests on rotation metadata alone: a stored rotation of 90 or
            // 270 counts as portrait. Older releases compare the height and width of a decoded
            // frame instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String rotation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if("90".equals(rotation) || "270".equals(rotation)) {
                    isPortModeVideo = true;
                }
            } else {
                Bitmap thumb = metaRetriever.getFrameAtTime();
                if (thumb.getHeight() > thumb.getWidth()) {
                    isPortModeVideo = true;
                }
            }
            } finally {
                // The retriever is released in every case, including when setDataSource throws,
                // and errors from release itself are only printed.
                try {
                    metaRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isPortModeVideo;
    }

    public static boolean isPhotoPortrait(String path) {
        boolean isPhotoPort = false;
        if (path != null) {
            try {
                ExifInterface exif = new ExifInterface(path);
                // Width and height come from EXIF tags and default to 0 when missing, so a file
                // without them reads as not portrait. The EXIF orientation tag is not consulted.
                int width  = exif.getAttributeInt("ImageWidth", 0);
                int height = exif.getAttributeInt("ImageLength", 0);
                if (height > width) {
                    isPhotoPort = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isPhotoPort;
    }

    public static void runPlayVideoDialog(Uri path, Context context) {
        if (path != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, path);
            // setDataAndType replaces the data set in the constructor with the same URI plus a
            // video MIME type, so only apps that take video are matched.
            intent.setDataAndType(path, "video/*");
            context.startActivity(intent);
        }
    }

    public static boolean isHttpSchemaInUri(Uri photoUri) {
        // matches tests the whole scheme without regard to case: "http" and "HTTPS" pass, while
        // "ftp" and "httpx" do not.
        return photoUri != null && photoUri.getScheme() != null && photoUri.getScheme().matches("(?i:http(s)?)");
    }

    /**
     * Build the thumbnail image URI for a YouTube video link
     *
     * @param uri YouTube video link
     * @return thumbnail URI, or {@link Uri#EMPTY} when the link is null
     */
    public static Uri getYouTubeThumbnail(Uri uri) {
        if (uri == null) {
            return Uri.EMPTY;
        }

        String videoId;
        if ("youtu.be".equalsIgnoreCase(uri.getAuthority())) {
            videoId = uri.getPath() != null ? uri.getPath().replaceFirst("/", "") : "";
        } else {
            videoId = uri.getQueryParameter("v");
        }

        return Uri.parse("https://img.youtube.com/vi/" + videoId + "/0.jpg");
    }

    public static void hideSoftInput(Context context, View dropDownSpinnersLayout) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (dropDownSpinnersLayout != null) {
            // The keyboard is hidden through the window token of the given view, and a null view
            // does nothing.
            inputMethodManager.hideSoftInputFromWindow(dropDownSpinnersLayout.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View dropDownSpinnersLayout) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (dropDownSpinnersLayout != null) {
            inputMethodManager.showSoftInput(dropDownSpinnersLayout, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void updateMenuItemBadgeCount(Context context, MenuItem item, int menuItemId, int notificationCount) {
        // Only icons built as a LayerDrawable can carry a badge, and any other icon is left alone.
        if (item != null && item.getIcon() != null && item.getIcon() instanceof LayerDrawable) {
            LayerDrawable icon = (LayerDrawable) item.getIcon();

            // Reuse drawable if possible
            Drawable reuse = icon.findDrawableByLayerId(menuItemId);
            BadgeDrawable badge;
            // An existing BadgeDrawable in the layer with id menuItemId is reused, so only its
            // count changes. Otherwise a new badge is made for that layer.
            if (reuse != null && reuse instanceof BadgeDrawable) {
                badge = (BadgeDrawable) reuse;
            } else {
                badge = new BadgeDrawable(context);
            }

            badge.setCount(notificationCount);
            // mutate gives this icon its own drawable state, so swapping the layer doesn't change
            // other places that use the same icon resource.
            icon.mutate();
            icon.setDrawableByLayerId(menuItemId, badge);
        }
    }

    public static void buildRentalPrice(Context context, ContractResult contractResult, ViewGroup dueAtCounterDetailsLayout) {
        // There are no braces, so the for loop below is the whole body of this if, and a missing
        // result or pricing adds no rows.
        if (contractResult != null && contractResult.getPricing() != null)
        for (Breakdown br : contractResult.getPricing().getBreakdowns()) {
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(context).inflate(R.layout.layout_due_at_counter_details_item, null);
            TextView priceView = (TextView) view.findViewById(R.id.cost_text_view);
            TextView typeView = (TextView) view.findViewById(R.id.premium_price_type);

            typeView.setText(br.getType());
            try {
                // The price is parsed with the fixed-separator format and formatted again:
                // "1,234.5" with currency "USD" shows "1234.50 USD" next to the factor in an
                // English locale. A ParseException drops that row, and the loop goes on with the
                // next one.
                Double dPrice = PriceUtil.getDefaultPriceDecimalFormatForParsing().parse(br.getPrice()).doubleValue();
                priceView.setText(context.getString(R.string.price_factor_format, String.valueOf(br.getFactor()),
                        PriceUtil.formatPrice(dPrice) + " " + contractResult.getPricing().getCurrency()));

                dueAtCounterDetailsLayout.addView(view);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replace "or similar" in the car example with its localized text.
     */
    public static String getCarExample(Context context, String carExample) {
        if (carExample != null) {
            // Every "or similar" is replaced with the localized text and the result is trimmed;
            // null is returned as null.
            carExample = carExample.replaceAll("or similar", context.getString(R.string.or_similar)).trim();
        }
        return carExample;
    }

    /**
     * Capitalize input string
     *
     * @param input string for processing
     * @return capitalized string
     */
    public static String capitalize(String input) {
        String output = null;
        if (input != null) {
            output = input;
            if (input.length() > 0) {
                // Only the first character is upper-cased, using the default locale: "economy"
                // gives "Economy", and an empty string is returned unchanged.
                output = input.substring(0, 1).toUpperCase() + input.substring(1);
            }
        }

        return output;
    }

    public static void updateDateAndTime(Context context, Date date, TextView dayText, TextView dayOfWeekAndMonthText, TextView timeText) {
        if (date != null) {
            // The calendar uses the default time zone, so the day number matches the date that the
            // formatters below show.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());

            if (dayText != null) {
                dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            }

            if (dayOfWeekAndMonthText != null) {
                // E is the short weekday and LLL the standalone short month, which gives "Mon/Jan"
                // in an English locale.
                String format = "E/LLL";
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
                String dayMonth = dateFormat.format(date);
                dayOfWeekAndMonthText.setText(dayMonth);
            }

            if (timeText != null) {
                SimpleDateFormat timeFormat = DateUtil.getTimeFormat(context);
                timeText.setText(timeFormat.format(date));
            }
        }
    }

    public static void showTermsAndConditions(ContractResult contractResult, BaseActivity activity) {
        // A null result skips navigation. Otherwise the important-information screen opens with
        // the result's important info and car policy lists.
        if (contractResult != null) {
            activity.navigateTo(ImportantInformationFragment.newInstance(contractResult.getImportantInfoList(),
                    contractResult.getCarPolicyList()), true);
        }
    }
}
