/*
 * Signs a dealer in, opens the personal centre and clicks its video help entry, which must start
 * DealerVideoHelpActivity. The captured intent then launches that screen. A resolver entry is
 * registered for the first video's VIEW intent, its button is clicked, and the next started
 * activity must carry the same link.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerVideoHelpActivity;

import org.junit.Test;

public class DealerVideoHelpTest extends DealerAppTest {

    @Test
    public void theSideMenuOpensTheDealersHowToVideos() throws Exception {
        signIn(SUNRISE, "sunrise123");
        final DealerPersonalCenterActivity centre = launch(DealerPersonalCenterActivity.class, new Intent());
        centre.findViewById(R.id.dealerVideoHelp).performClick();
        final Intent help = nextStartedActivity();
        assertEquals(DealerVideoHelpActivity.class.getName(), help.getComponent().getClassName());

        final DealerVideoHelpActivity videos = launch(DealerVideoHelpActivity.class, help);
        final Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse(videos.getString(R.string.dealer_video_1_link)));
        final ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "video.example";
        player.activityInfo.name = "Player";
        // Without a matching ResolveInfo, the shadow package manager knows no handler for this
        // VIEW intent; this entry names a player activity in package video.example.
        shadowOf(videos.getPackageManager()).addResolveInfoForIntent(video, player);
        videos.findViewById(R.id.button_video_1).performClick();
        assertEquals(video.getData(), nextStartedActivity().getData());
    }
}
