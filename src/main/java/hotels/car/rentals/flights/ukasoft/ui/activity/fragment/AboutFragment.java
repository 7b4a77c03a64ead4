/*
 * Shows the app's about screen. It inflates the layout, sends clicks on the optional back and chat
 * buttons to this fragment, and fills four text views from formatted string resources. Once the
 * activity exists, it sets a custom-font action bar title and hides the host view with id
 * layout_about. In onClick, back hands off to the activity's back handling and chat opens
 * ChatActivity.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.SimpleFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.util.Locale;

public final class AboutFragment extends SimpleFragment implements View.OnClickListener {
    private TextView aboutText;
    private TextView teamInfoText;
    private TextView teamSignText;
    private TextView appVersionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons are optional in the layout, so each is wired only if found. Layouts without
        // them still work.
        if (view.findViewById(R.id.buttonAboutFragmentBack) != null) {
            view.findViewById(R.id.buttonAboutFragmentBack).setOnClickListener(this);
        }
        if (view.findViewById(R.id.chatWithUs) != null) {
            view.findViewById(R.id.chatWithUs).setOnClickListener(this);
        }

        // These four ids must exist and be TextViews, because the following setText calls use the
        // results without a null check.
        aboutText = (TextView) view.findViewById(R.id.textViewAboutText);
        teamInfoText = (TextView) view.findViewById(R.id.textViewTeamInfo);
        teamSignText = (TextView) view.findViewById(R.id.textViewTeamSign);
        appVersionText = (TextView) view.findViewById(R.id.textViewAppVersion);
        aboutText.setText(getString(R.string.textview_title_about_text, getString(R.string.app_name)));
        String supportNumber = getString(R.string.support_number);
        // The formatted number, the email and the site fill the template's three arguments in that
        // order. From Lollipop on, the number is formatted for the default locale's country code
        // (for example "US"). Older versions use the one-argument overload.
        teamInfoText.setText(getString(R.string.textview_title_team_info,
                supportNumber != null ?
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        PhoneNumberUtils.formatNumber(supportNumber, Locale.getDefault().getCountry()) :
                        PhoneNumberUtils.formatNumber(supportNumber) :
                    null,
                getString(R.string.support_email),
                getString(R.string.support_site)));
        teamSignText.setText(getString(R.string.text_view_title_team_sign, getString(R.string.app_name)));
        appVersionText.setText(getString(R.string.text_view_application_version, "3.4.0.11"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the host activity is created, so both the action bar and the activity's
        // own views can be reached.
        Spannable spannableTitle = FontUtils.createFontSpannable(getActivity(), R.string.about_ui, "Roboto_Bold_Condensed.ttf");
        getActionBar().setTitle(spannableTitle);
        // The host activity must contain a view with this id, because the result is used directly.
        getActivity().findViewById(R.id.layout_about).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Clicks on any other id are ignored.
        switch (view.getId()) {
            case R.id.buttonAboutFragmentBack:
                getActivity().onBackPressed();
                break;

            case R.id.chatWithUs:
                startActivity(ChatActivity.createIntent(getActivity()));
                break;
        }
    }
}
