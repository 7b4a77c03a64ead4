/*
 * Shows a video help screen with a back button and four buttons. Each video button opens a link
 * stored as a string resource in whatever app handles ACTION_VIEW. The instance is retained across
 * activity recreation, and click listeners are attached in onActivityCreated, after the view
 * exists.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class DealerVideoHelpFragment extends CarBaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes while its view is rebuilt, so the
        // listeners are attached again in onActivityCreated each time.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer_video_help, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(FontUtils.createFontSpannable(getActivity(),
                R.string.video_help, "Roboto_Bold_Condensed.ttf"));
        // getView is non-null here because onCreateView has already returned the inflated layout.
        View view = getView();
        view.findViewById(R.id.img_btn_back).setOnClickListener(this);
        view.findViewById(R.id.button_video_1).setOnClickListener(this);
        view.findViewById(R.id.button_video_2).setOnClickListener(this);
        view.findViewById(R.id.button_video_3).setOnClickListener(this);
        view.findViewById(R.id.button_video_4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_back:
                // Delegates to the activity, so this button behaves like the system back key.
                getActivity().onBackPressed();
                break;
            case R.id.button_video_1:
                // The link text is parsed into a Uri, and the system picks the app that views it.
                Intent browserIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.dealer_video_1_link)));
                // If no installed app can handle the link, the tap does nothing.
                if (browserIntent.resolveActivity(
                        getContext().getApplicationContext().getPackageManager()) != null) {
                    startActivity(browserIntent);
                }
                break;
            case R.id.button_video_2:
                // browserIntent was declared in the first case; a switch body is one scope, so
                // later cases reassign it instead of declaring it again.
                browserIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.dealer_video_2_link)));
                if (browserIntent.resolveActivity(
                        getContext().getApplicationContext().getPackageManager()) != null) {
                    startActivity(browserIntent);
                }
                break;
            case R.id.button_video_3:
                browserIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.dealer_video_3_link)));
                if (browserIntent.resolveActivity(
                        getContext().getApplicationContext().getPackageManager()) != null) {
                    startActivity(browserIntent);
                }
                break;
            case R.id.button_video_4:
                // Follows the same pattern as the other buttons, using the fourth link resource.
                browserIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.dealer_video_4_link)));
                if (browserIntent.resolveActivity(
                        getContext().getApplicationContext().getPackageManager()) != null) {
                    startActivity(browserIntent);
                }
                break;
        }
    }
}
