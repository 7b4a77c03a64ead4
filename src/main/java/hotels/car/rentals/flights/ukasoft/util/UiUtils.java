/*
 * Collects independent UI helpers. They cover showing one no-internet dialog, video thumbnails,
 * orientation and playback, deriving a YouTube thumbnail URL, hiding the keyboard, menu badge
 * counts, pricing rows and date text from booking data, capitalisation, and opening the contract
 * info screen. The pricing rows reuse PriceFormatter to parse prices with fixed separators and
 * format them to two decimals.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.ImportantInfoFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.NoInternetDialog;
import hotels.car.rentals.flights.ukasoft.util.badge.BadgeDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class UiUtils {

    public static void showNoConnectionDialog(FragmentActivity activity) 
    {
        var connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        var activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means the device has no connection. Only then is the dialog
        // considered.
        if (activeNetworkInfo == null) 
        {
            var fragmentManager = activity.getSupportFragmentManager();
            // The tag lookup keeps a second dialog from being stacked on one already added, and
            // the isFinishing check avoids showing on an activity that is closing.
            if (fragmentManager != null && fragmentManager.findFragmentByTag(NoInternetDialog.class.getSimpleName()) == null) 
            {
                var noInternetDialog = NoInternetDialog.newInstance();
                if (!activity.isFinishing()) 
                {
                    noInternetDialog.show(fragmentManager, NoInternetDialog.class.getSimpleName());
                }
            }
        }
    }

    public static void loadVideoThumbnail(String videoPath, ImageView imageView) 
    {
        if (videoPath != null) 
        {
            // Decodes a frame synchronously on the calling thread. An unreadable video yields null
            // and leaves the image view as it was.
            var bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null && imageView != null) 
            {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public static boolean isPortraitVideo(String videoPath) 
    {
        if (videoPath != null) 
        {
            var metadataRetriever = new MediaMetadataRetriever();
            try 
            {
                metadataRetriever.setDataSource(videoPath);
                // On API 17 and later, the rotation tag decides: 90 or 270 counts as portrait, and
                // any other value, including a missing tag, counts as not portrait. Older versions
                // compare the height and width of a frame instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 
                {
                    var stringOrientation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    return "90".equals(stringOrientation) || "270".equals(stringOrientation);
                } else 
                {
                    var bitmap = metadataRetriever.getFrameAtTime();
                    return bitmap.getHeight() > bitmap.getWidth();
                }
            } finally 
            {
                try 
                {
                    metadataRetriever.release();
                } catch (Exception e) 
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static void playVideo(Uri uri, Context context) 
    {
        if (uri != null) 
        {
            var videoIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Data and type are set together. There is no handler check, so
            // ActivityNotFoundException reaches the caller.
            videoIntent.setDataAndType(uri, "video/*");
            context.startActivity(videoIntent);
        }
    }

    public static boolean isHttpUri(Uri uri) 
    {
        // matches() needs the whole scheme to fit, case-insensitively: "http" and "HTTPS" pass,
        // while "ftp" and "https2" fail.
        return uri != null && uri.getScheme() != null && uri.getScheme().matches("(?i:http(s)?)");
    }

    public static Uri getYoutubeThumbnailUrl(Uri videoUrl) 
    {
        if (videoUrl == null) 
        {
            return Uri.EMPTY;
        }
        var authority = videoUrl.getAuthority();
        String videoId = null;
        if ("youtu.be".equalsIgnoreCase(authority)) 
        {
            var path = videoUrl.getPath();
            videoId = path != null ? path.replaceFirst("/", "") : "";
        } else 
        {
            videoId = videoUrl.getQueryParameter("v");
        }
        return Uri.parse("https://img.youtube.com/vi/" + videoId + "/0.jpg");
    }

    public static void hideKeyboard(Context context, View target) 
    {
        var inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (target != null) 
        {
            // Hiding needs the target's window token, so a null target does nothing.
            inputMethodManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void setBadgeCount(final Context context, final MenuItem item, final int count) 
    {
        // Only LayerDrawable icons are handled. An existing BadgeDrawable in the ic_badge layer is
        // reused and updated, and otherwise a new one replaces that layer.
        if (item != null && item.getIcon() != null && item.getIcon() instanceof LayerDrawable) 
        {
            var icon = (LayerDrawable) item.getIcon();
            var badge = icon.findDrawableByLayerId(R.id.ic_badge);
            BadgeDrawable badgeDrawable;
            if (badge != null && badge instanceof BadgeDrawable) 
            {
                badgeDrawable = (BadgeDrawable) badge;
            } else 
            {
                badgeDrawable = new BadgeDrawable(context);
            }
            badgeDrawable.setCount(count);
            // mutate() gives this icon its own drawable state, so the layer change is not shared
            // with other menu items built from the same resource.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badgeDrawable);
        }
    }

    public static void addPricingBreakdowns(Context context, ContractResult bookedInfo, ViewGroup linearLayoutPricingTimes) 
    {
        if (bookedInfo != null && bookedInfo.getPricing() != null) 
        {
            for (var breakdown : bookedInfo.getPricing().getBreakdowns()) 
            {
                // Inflating with a null root ignores the layout_* attributes on the row's root
                // element.
                var timePricingView = LayoutInflater.from(context).inflate(R.layout.time_pricing, null);
                var textViewPrice = (TextView) timePricingView.findViewById(R.id.textViewTimeType);
                var title = (TextView) timePricingView.findViewById(R.id.textViewTimeTypeTitle);
                title.setText(breakdown.getType());
                try 
                {
                    var decimalFormat = PriceFormatter.createDecimalFormat();
                    // The price is parsed with '.' as the decimal point and ',' for grouping. For
                    // instance, "1,250.5" with factor 3 and currency "USD" passes "3" and "1250.50
                    // USD" to the pattern. If parsing fails, that breakdown's row is skipped and
                    // never added.
                    Double priceDouble = decimalFormat.parse(breakdown.getPrice()).doubleValue();
                    var resultPrice = context.getString(R.string.text_view_rental_price_pattern, String.valueOf(breakdown.getFactor()),
                            PriceFormatter.formatAmount(priceDouble) + " " + bookedInfo.getPricing().getCurrency());
                    textViewPrice.setText(resultPrice);
                    linearLayoutPricingTimes.addView(timePricingView);
                } catch (ParseException e) 
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Upper-cases the first character using the default locale. Null gives null, and an empty
     * string comes back unchanged, while "a" becomes "A".
     */
    public static String capitalize(final String string) 
    {
        String resultString = null;
        if (string != null) 
        {
            var length = string.length();
            if (length > 0) 
            {
                var firstChar = string.substring(0, 1).toUpperCase();
                resultString = firstChar + string.substring(1);
            } else 
            {
                resultString = string;
            }
        }
        return resultString;
    }

    public static void bindDateViews(Context context, Date date, TextView textViewDay, TextView textViewWeak, TextView textViewHours) 
    {
        if (date != null) 
        {
            // The day of month is read in the default time zone.
            var calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            if (textViewDay != null) 
            {
                textViewDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            }
            if (textViewWeak != null) 
            {
                // "E/LLL" gives the abbreviated weekday and the standalone abbreviated month in
                // the default locale, for example "Mon/Jan" in English.
                textViewWeak.setText(new SimpleDateFormat("E/LLL", Locale.getDefault()).format(date));
            }
            if (textViewHours != null) 
            {
                textViewHours.setText(DateFormats.getTimeFormat(context).format(date));
            }
        }
    }

    public static void showContractInfo(ContractResult bookedInfoResult, BaseActivity activity) 
    {
        // A null result shows nothing. Otherwise the fragment is built from the important info and
        // car policy lists.
        if (bookedInfoResult != null) 
        {
            var importantInfoFragment = ImportantInfoFragment.newInstance(bookedInfoResult.getImportantInfoList(), bookedInfoResult.getCarPolicyList());
            activity.showFragment(importantInfoFragment, true, false);
        }
    }
}
