/*
 * Sets up process-wide services when the app process starts and shares some state with the rest of
 * the app. onCreate records whether Google Play services are usable and loads the default
 * SharedPreferences into a static field. It then optionally installs leak detection, starts crash
 * reporting, Branch and the database manager, seeds preference defaults, an empty customer record
 * and a local user id, and finally starts the chat service. attachBaseContext installs MultiDex
 * before onCreate runs. getTracker lazily builds one Analytics tracker. The static preferences and
 * playServicesAvailable hold their defaults until onCreate has assigned them.
 */
package hotels.car.rentals.flights.ukasoft;

import android.app.Application;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.leakcanary.LeakCanary;

import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatService;
import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.db.RentalDatabaseHelper;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.jivesoftware.smack.SmackConfiguration;

/**
 * ACRA reports a crash by showing the application_crashed string as a toast.
 */
@ReportsCrashes(
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.application_crashed
)
public class RentalApplication extends Application {

    private static RentalApplication instance = new RentalApplication();
    private static SharedPreferences preferences;

    /**
     * Returns null until onCreate has assigned the field, so code that runs before application
     * creation gets nothing.
     */
    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static boolean playServicesAvailable;

    @Override
    public void onCreate() {
        super.onCreate();

        // Only ConnectionResult.SUCCESS counts as available; any other status, such as a missing
        // or outdated install, leaves the flag false.
        playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Leak detection is opt-in through a stored boolean that defaults to false. When
        // LeakCanary's analyzer process runs this Application, the early return skips every later
        // step, so that process never starts crash reporting, the database or the chat service.
        if (preferences.getBoolean("preferences_key_is_detect_memory_leak_enable", false)) {
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return;
            }
            LeakCanary.install(this);
        }

        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();
        Fabric.with(this, new Crashlytics.Builder().core(crashlyticsCore).build());

        Branch.getAutoInstance(this);

        // DatabaseManager receives its helper here, before the later steps of onCreate or any DAO
        // use it.
        DatabaseManager.initialize(new RentalDatabaseHelper(this));

        LoaderManager.enableDebugLogging(false);
        FragmentManager.enableDebugLogging(false);

        if (!AppPreferences.hasSetDefaultValues(this)) {
            AppPreferences.commitEdits();
        }

        // Stores an empty CustomerInfo under car_customer_info on first run, so later loads of
        // that key find a value instead of null.
        if (AppPreferences.loadCustomerInfo("car_customer_info") == null) {
            AppPreferences.saveCustomerInfo(new CustomerInfo(), "car_customer_info");
        }

        if (AppPreferences.getLocalUserId() == null) {
            AppPreferences.generateLocalUserId();
        }

        SmackConfiguration.DEBUG = false;

        // The chat service starts only when a non-empty name is stored and the service is not
        // already running.
        if (!TextUtils.isEmpty(AppPreferences.getName())
                && !RentalAppUtils.isServiceRunning(this, ChatService.class)) {
            startService(ChatService.newResetIntent(this, false));
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext because it runs before onCreate, so classes in secondary
        // dex files can be loaded once onCreate needs them.
        MultiDex.install(this);
    }

    private Tracker tracker;

    /**
     * synchronized so that concurrent first calls create only one tracker; every later call
     * returns the cached one.
     */
    synchronized public final Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
