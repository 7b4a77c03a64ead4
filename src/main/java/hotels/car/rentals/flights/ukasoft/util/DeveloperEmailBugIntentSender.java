/*
 * Builds a plain-text bug report and opens an email app chosen by the user to send it. send is the
 * only public entry point. It calls buildBody, which writes the API name, client error and API
 * error from its arguments, then appends device and app values that generateReportFields gathers
 * into an EnumMap. The finished text becomes the body of an ACTION_SENDTO mailto intent, and its
 * address, subject and chooser title come from string resources. Nothing is kept between calls.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;

import static hotels.car.rentals.flights.ukasoft.util.DeveloperEmailBugIntentSender.ReportField.*;

public class DeveloperEmailBugIntentSender {

    /**
     * Contains all report fields that can be collected.
     */
    public enum ReportField {
        API_NAME,
        API_ERROR_MESSAGE,
        API_URL,
        CLIENT_ERROR_MESSAGE,
        APP_VERSION_CODE,
        APP_VERSION_NAME,
        PACKAGE_NAME,
        PHONE_MODEL,
        ANDROID_VERSION,
        BRAND,
        PRODUCT,
        USER_BUG_DATE,
        DEVICE_ID,
        COLLECTION_ERROR,
    }

    /**
     * The order of this array sets the order of the device lines in the body. API_NAME,
     * API_ERROR_MESSAGE, API_URL and CLIENT_ERROR_MESSAGE are left out: buildBody writes the first
     * three of those from its arguments, and nothing here ever writes API_URL.
     */
    public static final ReportField[] DEFAULT_MAIL_REPORT_FIELDS = {
            APP_VERSION_CODE,
            APP_VERSION_NAME,
            PACKAGE_NAME,
            PHONE_MODEL,
            ANDROID_VERSION,
            BRAND,
            PRODUCT,
            USER_BUG_DATE,
            DEVICE_ID,
            COLLECTION_ERROR};

    /**
     * Either error argument may be null. A null one just drops its lines from the body.
     * FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an Activity, such
     * as the application context.
     */
    public static void send(Context context, BaseApiError apiError, CallResult response){

        final String body = buildBody(context, apiError, response);

        final Uri uri = Uri.parse("mailto:" + context.getString(R.string.error_feedback_address));
        final Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.error_feedback_title));
        i.putExtra(Intent.EXTRA_TEXT, body);

        context.startActivity(Intent.createChooser(i, context.getString(R.string.error_feedback_string)));
    }


    /**
     * Produces lines of the form NAME=value. With a response carrying an error and no apiError,
     * the result looks like "API_NAME=<enum name>", then "CLIENT_ERROR_MESSAGE=<message>", then a
     * blank line, then "PACKAGE_NAME=..." and the other device fields.
     */
    private static String buildBody(Context context, BaseApiError apiError, CallResult response){
        EnumMap<ReportField, String> collectedFields = generateReportFields(context);
        ReportField[] reportFields = DEFAULT_MAIL_REPORT_FIELDS;
        StringBuilder builder = new StringBuilder();

        if (response != null){
            builder.append(ReportField.API_NAME).append("=");
            builder.append(response.apiName.name());
            builder.append('\n');
            if(response.error != null){
                builder.append(ReportField.CLIENT_ERROR_MESSAGE).append("=");
                builder.append(response.error.getMessage());
                builder.append('\n');
            }
        }

        if(apiError != null){
            builder.append(ReportField.API_ERROR_MESSAGE).append("=");
            // The API error value follows the equals sign after a tab, unlike the other fields.
            builder.append('\t').append(apiError.toString());
            builder.append('\n');
        }

        // The blank separator line is written only when some API or client error line came before
        // it, so a body with no error lines starts straight with the device fields.
        if (builder.length() > 0){
            builder.append('\n').append('\n');
        }
        for (ReportField mReportField : reportFields) {
            // Fields that collection did not fill are skipped instead of printed as "null". After
            // a collection failure, only COLLECTION_ERROR is printed.
            if (!collectedFields.containsKey(mReportField)){
                continue;
            }
            builder.append(mReportField.toString()).append("=");
            builder.append(collectedFields.get(mReportField));
            builder.append('\n');

        }
        return builder.toString();
    }

    /**
     * Collects device and application details that are added to the report body.
     */
    private static EnumMap<ReportField, String> generateReportFields(Context context) {
        // Any exception thrown while collecting wipes the values gathered so far. The map is then
        // left holding only COLLECTION_ERROR with the stack trace, so a report never mixes partial
        // data with an error.
        final EnumMap<ReportField, String> report = new EnumMap<ReportField, String>(ReportField.class);
        try {
            report.put(PACKAGE_NAME, context.getPackageName());
            report.put(PHONE_MODEL, Build.MODEL);
            report.put(ANDROID_VERSION, Build.VERSION.RELEASE);
            report.put(BRAND, Build.BRAND);
            report.put(PRODUCT, Build.PRODUCT);

            // Add date-time of error
            report.put(USER_BUG_DATE, SimpleDateFormat.getDateTimeInstance().format(new Date()));

            final PackageManager pm = context.getPackageManager();

            // Retrieve Application package info (including versionCode and versionName)
            try {
                // A NameNotFoundException is caught here without reaching the outer handler, so
                // both version fields stay absent while the other fields are kept.
                final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    report.put(APP_VERSION_CODE, Integer.toString(pi.versionCode));
                    report.put(APP_VERSION_NAME, pi.versionName != null ? pi.versionName : "not set");
                } else {
                    // APP_VERSION_CODE is not written on this path, so only the name line shows
                    // that package info was missing.
                    report.put(APP_VERSION_NAME, "Package info unavailable");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Retrieve the Android ID if permission is available
            final int hasReadPermission = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
            if (hasReadPermission == PackageManager.PERMISSION_GRANTED) {
                final String deviceId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceId != null) {
                    report.put(ReportField.DEVICE_ID, deviceId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            report.clear();
            report.put(COLLECTION_ERROR, Arrays.toString(e.getStackTrace()));
        }
        return report;
    }

}
