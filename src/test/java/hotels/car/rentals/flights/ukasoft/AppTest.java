package hotels.car.rentals.flights.ukasoft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import io.branch.referral.Branch;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Base of the app's tests: the REST stand-in runs once per test JVM and the app's settings point
 * at it; the app's static singletons are bound to each test's fresh application. Conscrypt is
 * off, so the stand-in's own https listener can use the JDK's TLS.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
    }

    @Before
    public final void bindApp() throws Exception {
        final RentalApplication app = (RentalApplication) RuntimeEnvironment.getApplication();
        // A phone grants the manifest's INTERNET permission at install; Robolectric does not.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("preferences_key_api_server", server.baseUrl())
                .putString("preferences_key_ftp_server", "ftp://127.0.0.1:" + server.ftpPort())
                .commit();
        // Statics survive from an earlier test method of the same class, so that method's app
        // state was used when this app started: bind them to this app and start it again.
        final Field prefs = AppPreferences.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        if (prefs.get(null) != RentalApplication.getPreferences()) {
            prefs.set(null, RentalApplication.getPreferences());
            setStatic(SharedPreferencesHelper.class, "sharedPreferences", RentalApplication.getPreferences());
            setStatic(DatabaseManager.class, "instance", null);
            setStatic(Branch.class, "branchReferral_", null);
            app.onCreate();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the activity as the app does (created, started, resumed, visible).
     */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Runs the main looper until the condition holds, letting loaders and server calls finish
     * on their threads; fails after twenty seconds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Lets pass the 1.5 s of the host's clock that Branch's first session waits for the store's
     * install referrer.
     */
    protected static void passInstallReferrerWait() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * The activity the app asked to start next, or null.
     */
    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
