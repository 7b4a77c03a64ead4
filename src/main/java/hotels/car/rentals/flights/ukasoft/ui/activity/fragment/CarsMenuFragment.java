/*
 * Runs the side menu. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * switches the dealer-cabinet row between logged-in and logged-out looks. onViewCreated wires each
 * row to onClick and sets the first look from the stored DealerAuth. Every click is broadcast with
 * its id before the row's own action runs. Logout shows a dialog that targets this fragment with
 * request code 0. On success, onActivityResult clears the stored credentials and broadcasts the
 * logout action, which this fragment's receiver then shows in the menu.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.RentalApplication;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.ui.activity.AboutActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.DevSettingsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.ReservationsActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.ActionFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.LogoutFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

public class CarsMenuFragment extends ActionFragment {
    private ImageView dealerCabinetIcon;
    private TextView dealerCabinetText;
    private View logoutLayout;
    private View dealerVideoHelpLayout;

    /**
     * Built in onCreate but used only through the activity's registration. It lives as long as the
     * fragment, not as long as its view.
     */
    private BroadcastReceiver dealerAuthReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver writes to view fields that are assigned only in onViewCreated, so it
        // depends on the view being present when a broadcast arrives.
        dealerAuthReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                if (data != null && data.getAction() != null) {
                    switch (data.getAction()) {
                        case "hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOGIN":
                            dealerCabinetIcon.setImageResource(R.drawable.ic_sidemenu_my_account);
                            dealerCabinetText.setText(R.string.side_menu_text_dealer_cabinet);
                            logoutLayout.setVisibility(View.VISIBLE);
                            dealerVideoHelpLayout.setVisibility(View.VISIBLE);
                            break;
                        // Besides restoring the login look, logging out opens
                        // SelectLocationAndTimeActivity.
                        case "hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOG_OUT":
                            dealerCabinetIcon.setImageResource(R.drawable.ic_sliding_menu_login);
                            dealerCabinetText.setText(R.string.side_menu_text_login);
                            logoutLayout.setVisibility(View.GONE);
                            dealerVideoHelpLayout.setVisibility(View.GONE);
                            startActivity(new Intent(getContext(), SelectLocationAndTimeActivity.class));
                            break;
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOG_OUT");
        intentFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOGIN");
        // RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU) and stops other apps from reaching
        // the receiver. The app's own broadcasts are still delivered. Earlier versions only have
        // the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(dealerAuthReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(dealerAuthReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.side_menu_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.layout_hotel).setOnClickListener(this);
        view.findViewById(R.id.layout_about).setOnClickListener(this);
        view.findViewById(R.id.layout_privacy_police).setOnClickListener(this);
        view.findViewById(R.id.layout_email_us).setOnClickListener(this);
        view.findViewById(R.id.layout_reservations).setOnClickListener(this);
        view.findViewById(R.id.layout_login).setOnClickListener(this);
        view.findViewById(R.id.layout_rate).setOnClickListener(this);
        view.findViewById(R.id.layoutShare).setOnClickListener(this);
        view.findViewById(R.id.layoutDevSettings).setOnClickListener(this);
        dealerVideoHelpLayout = view.findViewById(R.id.dealerVideoHelp);
        dealerVideoHelpLayout.setOnClickListener(this);
        logoutLayout = view.findViewById(R.id.layout_logout);
        logoutLayout.setOnClickListener(this);
        // The parking-helper row is active only when Play Services are available. Otherwise it is
        // hidden and gets no listener.
        if (RentalApplication.playServicesAvailable) {
            view.findViewById(R.id.layout_parking_helper).setOnClickListener(this);
        } else {
            view.findViewById(R.id.layout_parking_helper).setVisibility(View.GONE);
        }

        dealerCabinetText = (TextView) view.findViewById(R.id.textViewDealerCabinet);
        dealerCabinetIcon = (ImageView) view.findViewById(R.id.imageViewDealerCabinet);

        // A dealer counts as logged in only when a stored DealerAuth has a non-null dealer id. In
        // the else branch the logout and video-help rows keep whatever visibility the layout gives
        // them.
        DealerAuth dealerAuth = AppPreferences.getDealerAuth();
        if (dealerAuth != null && dealerAuth.getDealerId() != null) {
            dealerCabinetIcon.setImageResource(R.drawable.ic_sidemenu_my_account);
            dealerCabinetText.setText(R.string.side_menu_text_dealer_cabinet);
            logoutLayout.setVisibility(View.VISIBLE);
            dealerVideoHelpLayout.setVisibility(View.VISIBLE);
        } else {
            dealerCabinetIcon.setImageResource(R.drawable.ic_sliding_menu_login);
            dealerCabinetText.setText(R.string.side_menu_text_login);
        }
    }

    /**
     * Request code 0 is the one showLogoutDialog passes to setTargetFragment. Code 100 comes from
     * the request dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // On a confirmed logout, only the password, dealer id and activation code are
                    // cleared, so other fields such as the login survive. The result is saved even
                    // when no DealerAuth was stored.
                    DealerAuth dealerAuth = AppPreferences.getDealerAuth();
                    if (dealerAuth != null) {
                        dealerAuth.setPassword(null);
                        dealerAuth.setDealerId(null);
                        dealerAuth.setActivationCode(null);
                    }
                    AppPreferences.saveDealerAuth(dealerAuth);
                    // Dealer details are replaced with an empty object and the credentials are
                    // nulled. The logout broadcast then reaches this fragment's own receiver, and
                    // a fresh local user id is generated last.
                    AppPreferences.saveDealerDetails(new DealerDetails());
                    AppPreferences.saveCredentials(null, null, null);
                    getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOG_OUT"));
                    AppPreferences.generateLocalUserId();
                } else if (resultCode == 100) {
                    // the request dialog reports a failed API call
                    CallResult callResult = null;
                    if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                        callResult = (CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT);
                    }
                    if (callResult != null && callResult.error != null) {
                        // The OK action has an empty listener, so pressing it only dismisses the
                        // snackbar.
                        snackbar = Snackbar.make(getView(), callResult.error.getMessage(), Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.snackbar_action_title_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        showSnackbar();
                    } else {
                        // With no error message to show, Retry reopens the logout dialog so the
                        // user can try again.
                        snackbar = Snackbar.make(getView(), R.string.dialog_message_unknown_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.snackbar_action_title_retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showLogoutDialog();
                                    }
                                });
                        showSnackbar();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(dealerAuthReceiver);
    }

    @Override
    public void onClick(View v) {
        // ActionFragment's click handling runs first. The side-menu broadcast goes out for every
        // click, including ids with no case below.
        super.onClick(v);
        int id = v.getId();
        Intent intent = new Intent("hotels.car.rentals.flights.ukasoft.ACTION_SIDE_MENU_ITEM_CLICKED");
        intent.putExtra("hotels.car.rentals.flights.ukasoft.EXTRA_KEY_SIDE_MENU_ITEM_ID", id);
        getActivity().sendBroadcast(intent);
        switch (id) {
            case R.id.layoutDevSettings:
                startActivity(new Intent(getContext(), DevSettingsActivity.class));
                break;

            case R.id.layout_about:
                // REORDER_TO_FRONT brings an existing AboutActivity instance forward instead of
                // stacking a new one. The reservations row does the same.
                Intent intentAboutActivity = new Intent(getContext().getApplicationContext(), AboutActivity.class);
                intentAboutActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentAboutActivity);
                break;

            case R.id.layout_privacy_police:
                // Opens the privacy page with ACTION_VIEW, which any app that handles web links
                // can serve.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://carhire.example/privacy.html")));
                break;

            case R.id.layout_email_us:
                startActivity(ChatActivity.createIntent(getActivity()));
                break;

            case R.id.layout_reservations:
                Intent intentReservationsActivity = new Intent(getContext().getApplicationContext(), ReservationsActivity.class);
                intentReservationsActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentReservationsActivity);
                break;

            case R.id.layout_login:
                startActivity(new Intent(getContext().getApplicationContext(), DealerPersonalCenterActivity.class));
                // After starting the personal-center screen, the finish action is broadcast to
                // whatever receivers are registered for it.
                getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_FINISH_ACTIVITY"));
                break;

            case R.id.layout_logout:
                showLogoutDialog();
                break;

            case R.id.layout_rate:
                RentalAppUtils.runRateAppIntent(getContext());
                break;

            case R.id.layoutShare:
                RentalAppUtils.runShareAppIntent(getContext());
                break;

            case R.id.dealerVideoHelp:
                Intent videoHowToUseCarzupIntent =
                        new Intent(getContext(), hotels.car.rentals.flights.ukasoft.ui.activity.DealerVideoHelpActivity.class);
                // Without a handler for the intent, startActivity would throw
                // ActivityNotFoundException. In that case the click does nothing.
                if (videoHowToUseCarzupIntent.resolveActivity(getContext().getApplicationContext()
                        .getPackageManager()) != null) {
                    startActivity(videoHowToUseCarzupIntent);
                }
                break;
        }
    }

    /**
     * Public so it can be reopened from the Retry snackbar and called by other code. The dialog
     * cannot be cancelled, so it always ends with a result. Its target and request code 0 send
     * that result back to onActivityResult here. The tag is the dialog's simple class name.
     */
    public final void showLogoutDialog() {
        LogoutFragment logoutFragment = LogoutFragment.newInstance(getString(R.string.dialog_title_log_out),
                getString(R.string.dialog_message_log_out));
        logoutFragment.setCancelable(false);
        logoutFragment.setTargetFragment(CarsMenuFragment.this, 0);
        logoutFragment.show(getFragmentManager(), LogoutFragment.class.getSimpleName());
    }

    /**
     * Does nothing if the view has not been created yet or the id is not in it.
     */
    public final void hideViewById(int id) {
        if (getView() != null && getView().findViewById(id) != null) {
            getView().findViewById(id).setVisibility(View.GONE);
        }
    }
}
