/*
 * Host screen for reservations. On creation it marks stored bookings whose drop-off time has
 * passed as completed in the database. It then shows a three-tab pager of upcoming, completed and
 * cancelled list fragments under a sliding tab strip. Activity results for the review prompt and
 * the store link are handled here and then forwarded to every child fragment. The pager adapter
 * registers each tab's change observer as the tab is created and unregisters it when the tab is
 * destroyed. The update runs in onCreate, before the child tabs start their database loaders.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.db.BaseDao;
import hotels.car.rentals.flights.ukasoft.db.CarBookingDao;
import hotels.car.rentals.flights.ukasoft.ui.activity.SelectLocationAndTimeActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CachedFragmentPagerAdapter;
import hotels.car.rentals.flights.ukasoft.ui.customview.slidingtab.SlidingTabLayout;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class ReservationsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the booking id, which may be null.
     */
    private static final String BOOKING_ID_KEY = ReservationsFragment.class.getSimpleName() + ".KEY_CAR_BOOKING_ID_FOR_REVIEW";
    /**
     * The two request codes tell the review-request result apart from the store-dialog result in
     * onActivityResult.
     */
    private static final int REQUEST_SHOW_REVIEW_DIALOG = 11;
    private static final int REQUEST_GOTO_MARKET = 12;
    /**
     * Created only when null in onViewCreated, so the same adapter survives when the view is
     * recreated.
     */
    public ReservationsPagerAdapter pagerAdapter;

    private String bookingId;

    private CarBookingDao bookingRepository;

    private boolean isTablet;


    public static ReservationsFragment newInstance(String carBookingIdForReview) {
        ReservationsFragment fragment = new ReservationsFragment();
        Bundle args = new Bundle();
        args.putString(BOOKING_ID_KEY, carBookingIdForReview);
        fragment.setArguments(args);
        return fragment;
    }

    public ReservationsFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookingRepository = new CarBookingDao(getContext().getApplicationContext());
        BaseDao bookingDao = bookingRepository;
        // bookings whose drop-off time has passed are marked as completed
        ContentValues values = new ContentValues();
        values.put("isCanceled", Integer.valueOf(1));
        values.put("bookingStatus", bookingDao.context.getString(R.string.booking_state_completed));
        // Database access is bracketed by acquire before and decrement plus release after. The
        // lookup below keeps the same pairing on each of its exit paths.
        bookingDao.databaseManager.acquire();
        // The current time is concatenated into the where clause, so the comparison uses the
        // moment onCreate runs.
        bookingDao.databaseManager.getWritableDb().update("CarBookingTable", values,
                "dropOffTimeInMillisecond <= " + System.currentTimeMillis() + " AND isCanceled = 0", null);
        bookingDao.databaseManager.decrement();
        bookingDao.databaseManager.release();

        Bundle args = getArguments();
        if (args != null) {
            bookingId = args.getString(BOOKING_ID_KEY);
            // The feedback lookup runs only when newInstance was given a non-null booking id.
            if (bookingId != null) {
                BaseDao lookupDao = bookingRepository;
                lookupDao.databaseManager.acquire();
                Cursor cursor = lookupDao.databaseManager.getDatabase()
                        .query("CarBookingTable", null, "bookingId = ?", new String[]{bookingId}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // A row counts as having sent feedback only when isFeedbackSent equals 1.
                        boolean alreadySentFeedback = cursor.getInt(cursor.getColumnIndexOrThrow("isFeedbackSent")) == 1;
                        // When a row is found, the cursor and the database are released here,
                        // because the method returns before reaching the shared release below.
                        cursor.close();
                        lookupDao.databaseManager.decrement();
                        lookupDao.databaseManager.release();
                        if (alreadySentFeedback) {
                            return;
                        }
                        return;
                    } else {
                        cursor.close();
                    }
                }
                // Reached when the cursor is null or has no matching row.
                lookupDao.databaseManager.decrement();
                lookupDao.databaseManager.release();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reservations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.paperButtonHome).setOnClickListener(this);
        isTablet = view.findViewById(R.id.tabletVersion) != null;
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        if (pagerAdapter == null) {
            // Uses the child fragment manager, so the tab fragments belong to this fragment and
            // appear in the forwarding loop in onActivityResult.
            pagerAdapter = new ReservationsPagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
        // The tab strip takes its three titles from getPageTitle of the bound pager.
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar title is set in the bold condensed font loaded from the named asset.
        getActionBar().setTitle(
                FontUtils.createFontSpannable(getContext().getApplicationContext(),
                        R.string.action_bar_title_reservations,
                        "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_SHOW_REVIEW_DIALOG:
                if (resultCode == Activity.RESULT_OK) {
                    // The dialog's target is set to this fragment with REQUEST_GOTO_MARKET, so the
                    // user's choice returns to the next case of this switch.
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(getString(R.string.dialog_title_please_review), getString(R.string.dialog_message_please_review), getString(R.string.dialog_button_title_submit_review), getString(R.string.dialog_button_title_don_t_ask), true);
                    dialogFragment.setTargetFragment(this, REQUEST_GOTO_MARKET);
                    dialogFragment.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
                }
                break;
            case REQUEST_GOTO_MARKET:
                if (resultCode == Activity.RESULT_OK) {
                    Context ctx = getContext().getApplicationContext();
                    // The store URI is built from the app's own package name. The resolveActivity
                    // check skips startActivity when no installed app can handle the URI, which
                    // would otherwise throw.
                    Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    if (goToMarket.resolveActivity(ctx.getPackageManager()) != null) {
                        startActivity(goToMarket);
                    }
                }
                break;
            default:
                break;
        }

        // Every request code, including codes handled above, is forwarded to all child fragments,
        // so the tabs also receive the results.
        List<androidx.fragment.app.Fragment> list = getChildFragmentManager().getFragments();
        if (list != null) {
            for (androidx.fragment.app.Fragment f : list) {
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.paperButtonHome) {
            // The home button opens SelectLocationAndTimeActivity through an explicit intent.
            Intent startActivity = new Intent(getContext().getApplicationContext(), SelectLocationAndTimeActivity.class);
            startActivity(startActivity);
        }
    }

    @Override
    public final String getScreenName() {
        return "Reservations";
    }

    /**
     * Supplies the three fixed tabs. It also ties each list fragment's ChangeObserver to this
     * adapter for as long as that fragment's page exists.
     */
    public final class ReservationsPagerAdapter extends CachedFragmentPagerAdapter {

        public ReservationsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * Records which observers are already registered, so a fragment returned again by
         * instantiateItem is not registered a second time.
         */
        private ArrayList<DataSetObserver> registeredObservers = new ArrayList<>();

        @Override
        final public androidx.fragment.app.Fragment getItem(int position) {
            ReservationListFragment fragment = null;
            // Positions 0 to 2 map to the upcoming, completed and cancelled tabs, matching
            // getPageTitle. getCount returns 3, so no other position is requested.
            switch (position) {
                case 0:
                    fragment = UpcomingReservationsFragment.newInstance();
                    break;
                case 1:
                    fragment = CompletedReservationsFragment.newInstance();
                    break;
                case 2:
                    fragment = CancelledReservationsFragment.newInstance();
                    break;
            }
            return fragment;
        }


        @Override
        final public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment it already holds, so registration is guarded by
            // the registeredObservers list.
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) super.instantiateItem(container, position);
            if (fragment != null && fragment instanceof ReservationListFragment) {
                ReservationListFragment.ChangeObserver observer = ((ReservationListFragment) fragment).getObserver();
                if (!registeredObservers.contains(observer)) {
                    registeredObservers.add(observer);
                    registerDataSetObserver(observer);
                }
            }
            return fragment;
        }

        @Override
        final public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof ReservationListFragment) {
                ReservationListFragment.ChangeObserver observer = ((ReservationListFragment) object).getObserver();
                // The observer is unregistered before the superclass destroys the page, and it is
                // dropped from the list so a later instantiateItem can register it again.
                unregisterDataSetObserver(observer);
                registeredObservers.remove(observer);
            }
            super.destroyItem(container, position, object);
        }

        @Override
        final public CharSequence getPageTitle(int position) {
            SpannableString spannableString = null;
            switch (position) {
                case 0:
                    spannableString = FontUtils.withBoldCondensedAlt(getContext().getApplicationContext(), getString(R.string.tab_title_upcoming));
                    break;
                case 1:
                    spannableString = FontUtils.withBoldCondensedAlt(getContext().getApplicationContext(), getString(R.string.tab_title_completed));
                    break;
                case 2:
                    spannableString = FontUtils.withBoldCondensedAlt(getContext().getApplicationContext(), getString(R.string.tab_title_cancelled));
                    break;
            }
            return spannableString;
        }

        @Override
        final public int getCount() {
            return 3;
        }
    }
}
