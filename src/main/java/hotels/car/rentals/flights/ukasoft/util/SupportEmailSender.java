/*
 * Composes a support email describing a failed API call together with device and app facts, then
 * hands it to an email app through a chooser. sendEmail first gets device data from
 * collectReportData as an EnumMap. It writes error lines (API name, client error message, API
 * error), then a blank gap, then the device fields in REPORT_FIELDS order, each as NAME=value. The
 * text goes into EXTRA_TEXT of an ACTION_SENDTO mailto intent.
 */
package hotels.car.rentals.flights.ukasoft.util;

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

/**
 * Класс формирования и отправки письма в поддержку
 */
public final class SupportEmailSender {
    /**
     * Sets which collected fields appear in the body and in what order; fields missing from the
     * collected map are skipped.
     */
    public static final ReportField[] REPORT_FIELDS = new ReportField[] {
            ReportField.APP_VERSION_CODE,
            ReportField.APP_VERSION_NAME,
            ReportField.PACKAGE_NAME,
            ReportField.PHONE_MODEL,
            ReportField.ANDROID_VERSION,
            ReportField.BRAND,
            ReportField.PRODUCT,
            ReportField.USER_BUG_DATE,
            ReportField.DEVICE_ID,
            ReportField.COLLECTION_ERROR,
    };

    /**
     * apiError and callResult may each be null; if both are, the body holds only device fields.
     */
    public static void sendEmail(Context context, BaseApiError apiError, CallResult callResult) {
        // получить сбор стандартных полей отладки
        EnumMap<ReportField, String> crashReportData = collectReportData(context);

        ReportField[] reportFields = REPORT_FIELDS;
        final StringBuilder builder = new StringBuilder();

        // добавить информации об ошибке в тело письма
        if (callResult != null) {
            // When callResult is given, its apiName must be non-null, because name() is called on
            // it.
            builder.append(ReportField.API_NAME)
                    .append("=")
                    .append(callResult.apiName.name())
                    .append('\n');

            if (callResult.error != null) {
                builder.append(ReportField.CLIENT_ERROR_MESSAGE)
                        .append("=")
                        .append(callResult.error.getMessage())
                        .append('\n');
            }
        }

        if (apiError != null) {
            // The API error line places a tab after the equals sign, before the error's string
            // form.
            builder.append(ReportField.API_ERROR_MESSAGE)
                    .append("=")
                    .append('\t').append(apiError.toString()).append('\n');
        }

        // The blank gap is added only when an error section was written, so the body never starts
        // with empty lines.
        if (builder.length() > 0) {
            builder.append("\n\n");
        }

        // добавить полезную отладочную информацию в умолчании письма
        for (ReportField field : reportFields) {
            // Missing keys are skipped. DEVICE_ID is absent without the permission, and after a
            // collection failure only COLLECTION_ERROR remains.
            if (crashReportData.containsKey(field)) {
                builder.append(field.toString())
                        .append("=")
                        .append(crashReportData.get(field))
                        .append('\n');
            }
        }

        String text = builder.toString();

        // The recipient comes from a string resource in a mailto URI, so ACTION_SENDTO is offered
        // to apps that handle mailto links.
        Uri uri = Uri.parse("mailto:" + context.getString(R.string.support_email));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        // Needed because the context may not be an Activity; starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the mail app, with a title taken from resources.
        context.startActivity(Intent.createChooser(
                intent,
                context.getString(R.string.support_chooser_title)));
    }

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
     * Collects device and app facts into a map. An unexpected exception empties the map and stores
     * the stack trace under COLLECTION_ERROR instead. A missing package is caught separately and
     * only leaves out the version fields.
     */
    private static EnumMap<ReportField, String> collectReportData(Context context) {
        final EnumMap<ReportField, String> crashReportData = new EnumMap<>(ReportField.class);

        try {
            crashReportData.put(ReportField.PACKAGE_NAME, context.getPackageName());
            crashReportData.put(ReportField.PHONE_MODEL, Build.MODEL);
            crashReportData.put(ReportField.ANDROID_VERSION, Build.VERSION.RELEASE);
            crashReportData.put(ReportField.BRAND, Build.BRAND);
            crashReportData.put(ReportField.PRODUCT, Build.PRODUCT);

            // Formatted with the default locale's date-time style at the moment the report is
            // built.
            String dateTimeStr = SimpleDateFormat.getDateTimeInstance().format(new Date());
            crashReportData.put(ReportField.USER_BUG_DATE, dateTimeStr);

            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

                if (pi != null) {
                    crashReportData.put(ReportField.APP_VERSION_CODE, Integer.toString(pi.versionCode));
                    // A null versionName is recorded as "not set" so the field still appears in
                    // the body.
                    crashReportData.put(ReportField.APP_VERSION_NAME, pi.versionName != null ? pi.versionName : "not set");
                } else {
                    crashReportData.put(ReportField.APP_VERSION_NAME, "Package info unavailable");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Проверить разрешения READ_PHONE_STATE
            int hasPerm = pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE,
                    context.getPackageName());

            // The Android ID is read from secure settings only when the app holds
            // READ_PHONE_STATE, and a null value is left out.
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                if (androidId != null) {
                    crashReportData.put(ReportField.DEVICE_ID, androidId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Сбор данных не удался: оставить только сведения об ошибке.
            crashReportData.clear(); // удалить частичные данные
            // The whole stack trace array is flattened with Arrays.toString into a single value.
            crashReportData.put(ReportField.COLLECTION_ERROR, Arrays.toString(e.getStackTrace()));
        }

        return crashReportData;
    }
}
