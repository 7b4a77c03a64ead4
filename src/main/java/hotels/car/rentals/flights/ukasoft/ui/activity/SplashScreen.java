/*
 * Launch screen that shows a splash layout for about three seconds, then opens the location and
 * time screen and finishes. Meanwhile it starts a Branch session with the intent's data. When
 * Branch reports a clicked link with a known action while the splash is in the foreground, it
 * builds an in-app deep link URI and starts an activity for it. isResumed and startTime decide
 * when the main screen opens: the delayed runnable opens it only if the splash is resumed, and
 * onResume opens it when more than three seconds have passed.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.deeplink.branch.BaseBranchModel;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class SplashScreen extends FragmentActivity implements Branch.BranchReferralInitListener
{
    private static final String KEY_STATE_RESOLVING_ERROR = SplashScreen.class.getSimpleName() + ".KEY_STATE_RESOLVING_ERROR";
    /**
     * Static, so it is shared by every instance; the posted runnable still refers to the activity
     * that posted it until it runs.
     */
    private static final Handler handler = new Handler();

    private ImageView imageView;
    /**
     * True between onResume and onPause; it gates both ways of opening the main screen and the
     * handling of a clicked link.
     */
    private boolean isResumed;
    private long startTime;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setting default values for the preferences
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // When the task is already running and the launcher starts this activity again, it
        // finishes at once so the existing task is shown as it was.
        if (!isTaskRoot())
        {
            // normalize task
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null
                    && action.equals(Intent.ACTION_MAIN))
            {
                finish();
                return;
            }
        }
        // Recorded only after the duplicate-launch check, for comparison in onResume.
        startTime = System.currentTimeMillis();
        setContentView(R.layout.splash_activity);
        imageView = (ImageView) findViewById(R.id.imageViewScreen);
        // branch init singleton and session
        Branch.getInstance().initSession(this, getIntent().getData(), this);

        // The runnable checks isResumed when it fires, so a paused splash is handled by onResume
        // instead. For example, created at t=0, paused at 2000 and resumed at 5000: the runnable
        // at 3000 does nothing, and onResume at 5000 sees 5000 > 3000 and opens the main screen.
        handler.postDelayed(
                new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        if (isResumed)
                        {
                            openMainScreen();
                        }
                    }
                },
                3000);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(getApplicationContext()).reportActivityStart(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isResumed = true;
        // Only a gap strictly longer than 3000 ms counts; on the first resume shortly after
        // onCreate the delayed runnable does the opening.
        if (System.currentTimeMillis() - startTime > 3000)
        {
            openMainScreen();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // When the splash image holds a Glide bitmap, that bitmap is recycled on stop to free its
        // pixel memory.
        if (imageView != null && imageView.getDrawable() != null && imageView.getDrawable() instanceof GlideBitmapDrawable)
        {
            final Bitmap bitmap = ((GlideBitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
        // Stop the analytics tracker
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onInitFinished(final JSONObject referringParams, final BranchError error)
    {
        // The referring params are mapped onto BaseBranchModel through Gson; malformed JSON is
        // printed and ignored, leaving the timer to open the main screen.
        if (referringParams != null)
        {
            try
            {
                final BaseBranchModel branchModel = new Gson().fromJson(referringParams.toString(), BaseBranchModel.class);
                // Processes referring params and take action
                if (branchModel.isClickedBranchLink()
                        && isResumed
                        && branchModel.getAction() != null)
                {
                    // The intent carries only a data URI, with no component or action, so the
                    // system resolves the target from that URI.
                    final Intent startIntent = new Intent();
                    switch (branchModel.getAction())
                    {
                        case "share_car":
                            startIntent.setData(DeepLinkUtils.buildSearchResultsDeepLink(this, branchModel.getCarId(), branchModel.getSystem()));
                            break;
                        case "share_booking":
                            startIntent.setData(DeepLinkUtils.buildBookingDeepLink(this, branchModel.getBookingId(), branchModel.getEmail(), branchModel.getSystem(), false));
                            break;
                        case "share_booking_for_vote":
                            startIntent.setData(DeepLinkUtils.buildBookingDeepLink(this, branchModel.getBookingId(), branchModel.getEmail(), branchModel.getSystem(), true));
                            break;
                        case "share_dealer_cars":
                            // share_dealer_cars builds its URI here rather than through
                            // DeepLinkUtils: scheme, host and results path come from string
                            // resources, and dealerId and system are added as query parameters.
                            final String dealerId = branchModel.getDealerId();
                            final String system = branchModel.getSystem();
                            final Uri.Builder deepLinkBuilder = new Uri.Builder();
                            deepLinkBuilder
                                    .scheme(getString(R.string.deep_link_scheme_carzup))
                                    .authority(getString(R.string.deep_link_host))
                                    .appendPath(getString(R.string.deep_link_path_prefix_get_results_without_slash))
                                    .appendQueryParameter("dealerId", dealerId)
                                    .appendQueryParameter("system", system);
                            startIntent.setData(deepLinkBuilder.build());
                            break;
                    }
                    // An unrecognised action leaves the data null, so nothing is started.
                    if (startIntent.getData() != null)
                    {
                        startActivity(startIntent);
                    }
                }
            } catch (JsonSyntaxException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void openMainScreen()
    {
        // The splash is finished here so Back does not return to it.
        startActivity(new Intent(SplashScreen.this, SelectLocationAndTimeActivity.class));
        finish();
    }
}
