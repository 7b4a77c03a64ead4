/*
 * Final step of adding or editing a dealer's car: it shows the chosen video, photos and car
 * details, then on the next button either posts a new car or sends the edits, each through a
 * dialog fragment that reports back through onActivityResult. Edit mode holds whenever
 * getEditDealerCarDetails() is non-null, and every branch re-checks it. A successful add clears
 * the stored draft's media, then posts a message to a static handler that shows a success dialog.
 * Confirming that dialog opens a share-link dialog, whose result builds the share text. Every path
 * that closes the screen also broadcasts ACTION_CAR_ADDED.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.AddCarDataModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.model.AddCarInformation;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarCompactGalleryViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerAddCarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.AddDealerCarFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BranchShareDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.dealer.EditDealerCarDetailsApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtil;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;
import hotels.car.rentals.flights.ukasoft.util.VideoLocationUtil;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DealerAddCarSummaryFragment extends DealerAddCarBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Request codes for the dialogs this fragment targets; onActivityResult branches on them
     * first, then on the result code.
     */
    private static final int REQUEST_CODE_ADD_CAR = 0;
    private static final int REQUEST_CODE_SHOW_SUCCESS_DIALOG = 1;
    private static final int REQUEST_CODE_EDIT_DEALER_CAR_DETAILS = 2;
    private static final int REQUEST_CODE_GENERATE_SHARE_DEALER_CAR_DATA = 3;

    /**
     * Static, and replaced by each constructor call, so it always refers weakly to the most
     * recently constructed instance; the add-success path shows its dialog from a later message on
     * this handler rather than from inside onActivityResult.
     */
    private static IncomingHandler incomingHandler;

    private ImageView videoViewPreview;
    private CarCompactGalleryViewHolder carCompactGalleryViewHolder;

    /**
     * Built from the details' local video string in onCreate; null hides the video container and
     * decides how the preview is loaded.
     */
    private Uri videoUri;
    /**
     * Set only after a successful add; while it is null, confirming the success dialog opens no
     * share dialog.
     */
    private String carId;
    /**
     * Keeps the draft's video link, because the add path clears it from the stored details before
     * the share message needs it.
     */
    private String uploadedVideoLink;
    /**
     * Local photo URIs shown in the compact gallery; null entries from the details are skipped.
     */
    private ArrayList<Uri> picturesUris;

    public static DealerAddCarSummaryFragment newInstance() {
        return new DealerAddCarSummaryFragment();
    }

    public DealerAddCarSummaryFragment() {
        incomingHandler = new IncomingHandler(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picturesUris = new ArrayList<>();
        // Edit details take priority over the add draft; with neither, videoUri stays null and the
        // gallery gets an empty list.
        DealerCarDetails details = isEditMode() ? getEditDealerCarDetails() : getDealerCarDetails();
        if (details != null) {
            videoUri = details.getLocalVideoUri() != null ? Uri.parse(details.getLocalVideoUri()) : null;
            if (details.getLocalPhotos() != null) {
                for (String url : details.getLocalPhotos()) {
                    if (url != null) {
                        picturesUris.add(Uri.parse(url));
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_car_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is styled with a bundled font loaded through the application context.
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.summary_hotels, "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public boolean isAllInformationValid() {
        // No checks are made at this step, so the next button always goes on to submit.
        return true;
    }

    @Override
    public void saveDealerCarDetails(DealerCarDetails details) {

    }

    @Override
    public boolean isEditMode() {
        // Decided afresh on each call, so add and edit branches follow whatever edit details are
        // present at that moment.
        return getEditDealerCarDetails() != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_CAR:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // On success the new car id is kept and the stored draft loses its photos,
                        // images and video fields before it is saved again, so a later add starts
                        // without them; the video link is copied out first because it is nulled
                        // next.
                        AddCarDataModel carData = (AddCarDataModel) ApiRequestDialog.getParcelableData(data);
                        if (carData != null) {
                            carId = carData.getCarId();
                            DealerCarDetails details = getDealerCarDetails();
                            details.setLocalPhotos(new ArrayList<>());
                            details.setImages(new ArrayList<>());
                            uploadedVideoLink = details.getVideoLink();
                            details.setVideoLink(null);
                            details.setVideoName(null);
                            details.setLocalVideoUri(null);
                            SharedPreferencesHelper.saveDealerCarDetails(details);
                        }
                        // Sent even when carData is null; the success dialog still shows, but with
                        // carId unset its OK button leads nowhere.
                        incomingHandler.sendEmptyMessage(0);
                        break;
                    // 100 carries a CallResult to report in a snackbar; it is read only when the
                    // extra is present.
                    case 100:
                        if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                            showApiError((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT));
                        }
                        break;
                    case 101:
                        // Result code 101 carries an API error whose text is shown in a long
                        // snackbar through the base class's snackbar field.
                        BaseApiError error = ApiRequestDialog.getApiError(data);
                        if (error != null) {
                            snackbar = Snackbar.make(getView(), error.getErrorText(), Snackbar.LENGTH_LONG);
                            showSnackbar();
                        }
                        break;
                }
                break;
            case REQUEST_CODE_SHOW_SUCCESS_DIALOG:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The share link is keyed by the new car id, with control parameters
                        // action, car_id and system, and uses the image of whichever details are
                        // current.
                        if (carId != null) {
                            final String title = getString(R.string.share_car_event);
                            BranchShareDialogFragment fragment = BranchShareDialogFragment.newInstance(new BranchUniversalObject()
                                    .setCanonicalIdentifier(carId)
                                    .setTitle(title)
                                    .setContentDescription(title)
                                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC),
                                    new LinkProperties()
                                            .addControlParameter("action", "share_car")
                                            .addControlParameter("car_id", carId)
                                            .addControlParameter("system", "our"),
                                    isEditMode() ? getEditDealerCarDetails().getCarImage() : getDealerCarDetails().getCarImage());
                            fragment.setTargetFragment(this, REQUEST_CODE_GENERATE_SHARE_DEALER_CAR_DATA);
                            fragment.show(getFragmentManager(), BranchShareDialogFragment.class.getSimpleName());
                        }
                        break;
                    // Declining to share clears the in-memory draft's local media, closes the
                    // activity and announces the added car.
                    case Activity.RESULT_CANCELED:
                        if (getDealerCarDetails() != null) {
                            getDealerCarDetails().setLocalVideoUri(null);
                            getDealerCarDetails().setLocalPhotos(null);
                        }
                        getActivity().finish();
                        // The same action is broadcast after each finish() in this fragment, on
                        // the add, edit and share paths.
                        getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED"));
                        break;
                }
                break;
            case REQUEST_CODE_EDIT_DEALER_CAR_DETAILS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The snackbar stays until its dismiss action is tapped; only that tap
                        // closes the activity and broadcasts.
                        snackbar = (Snackbar.make(getView(), R.string.car_has_been_edited, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.snackbar_dismiss, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getActivity().finish();
                                        getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED"));
                                    }
                                }));
                        showSnackbar();
                        break;
                    case 100:
                        // Edit failures read the result from BaseApiDialogFragment's key, while
                        // add failures use ApiRequestDialog's.
                        if (data != null && data.hasExtra(BaseApiDialogFragment.KEY_API_RESULT)) {
                            showApiError((CallResult) data.getSerializableExtra(BaseApiDialogFragment.KEY_API_RESULT));
                        }
                        break;
                }
                break;
            case REQUEST_CODE_GENERATE_SHARE_DEALER_CAR_DATA:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {

                            String carLink = data.getStringExtra(BranchShareDialogFragment.EXTRA_KEY_BRANCH_URL);
                            // In add mode the stored details no longer hold the video link, so the
                            // copy saved at upload time is used.
                            String videoLink = isEditMode() ? getEditDealerCarDetails().getVideoLink() : uploadedVideoLink;
                            String carExample = isEditMode() ? getEditDealerCarDetails().getCarExample() : getDealerCarDetails().getCarExample();
                            String carMake = isEditMode() ? getEditDealerCarDetails().getMake() : getDealerCarDetails().getMake();
                            // The year is formatted as a whole number and passed before make and
                            // the car example, joined by single spaces; for a year of 2018 the
                            // first word is "2018".
                            String carInfoWords = String.valueOf((isEditMode() ? getEditDealerCarDetails().getYear() : getDealerCarDetails().getYear()).intValue());
                            String carInfo = RentalAppUtils.makeTextWithSeparator(" ", carInfoWords, carMake, carExample);
                            // A missing or malformed video link is replaced by an empty string,
                            // since URLUtil.isValidUrl rejects null and non-URL text.
                            String shareMessage = getString(R.string.car_share_branch_message, carInfo,
                                    carLink, !URLUtil.isValidUrl(videoLink) ? "" : videoLink);
                            // The share sheet carries text only.
                            startActivity(ShareIntentFactory.createShareIntent(shareMessage, getString(R.string.share_car_subject, carInfo)));
                        }
                        break;
                    case 100:
                        // Result code 100 from the share dialog reports a link generation error;
                        // the screen is still closed below.
                        DeepLinkUtil.showDeepLinkError(getContext(), data);
                        break;
                }
                // The screen is closed whatever the share result was.
                getActivity().finish();
                getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED"));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks come from the two views registered in initViews.
        switch (view.getId()) {
            case R.id.video_preview_container:
                if (isEditMode()) {
                    // Edit mode plays a remote link in an external app only when the link is a
                    // valid URL and some activity can handle it; otherwise the tap does nothing.
                    if (getEditDealerCarDetails().getVideoLink() != null && URLUtil.isValidUrl(getEditDealerCarDetails().getVideoLink())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getEditDealerCarDetails().getVideoLink()));
                        if (intent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                } else {
                    // Add mode plays the local video in the app's own dialog, whatever its scheme.
                    RentalGuiUtils.runPlayVideoDialog(videoUri, getActivity());
                }
                break;
            case R.id.button_next:
                if (isAllInformationValid()) {
                    if (isEditMode()) {
                        showEditDealerCarDetailsDialog();
                    } else {
                        // Without stored dealer details the tap does nothing; with them the dealer
                        // id is stamped on the draft before it is posted, and the outcome returns
                        // under REQUEST_CODE_ADD_CAR.
                        DealerDetails details = SharedPreferencesHelper.getDealerDetails();
                        if (details != null) {
                            DealerCarDetails carDetails = getDealerCarDetails();
                            carDetails.setDealerId(details.getId());
                            AddDealerCarFragment fragment = AddDealerCarFragment.newInstance(getString(R.string.adding_car),
                                    getString(R.string.please_wait_a_sec), carDetails);
                            fragment.setTargetFragment(this, REQUEST_CODE_ADD_CAR);
                            fragment.show(getActivity().getSupportFragmentManager(), AddDealerCarFragment.class.getSimpleName());
                        }
                    }
                }
                break;
        }
    }

    private void initViews(View view) {
        view.findViewById(R.id.video_preview_container).setOnClickListener(this);
        view.findViewById(R.id.button_next).setOnClickListener(this);
        videoViewPreview = (ImageView) view.findViewById(R.id.videoview_preview);
        // The car details fragment is added only if the layout has its container, so layouts
        // lacking it still work.
        if (view.findViewById(R.id.layoutCarDetails) != null) {
            // It receives the same edit-or-draft details used by the rest of the screen, plus the
            // dealer details.
            CarDetailsFragment.addTo(getActivity().getSupportFragmentManager(),
                    new AddCarInformation(isEditMode() ? getEditDealerCarDetails() : getDealerCarDetails(), SharedPreferencesHelper.getDealerDetails()));
        }
        carCompactGalleryViewHolder = new CarCompactGalleryViewHolder(view);
    }

    /**
     * Must run after initViews, because it writes into videoViewPreview and the gallery holder set
     * up there.
     */
    private void updateViews(View view) {
        if (videoUri != null) {
            // The preview source is chosen by scheme: file URIs give a direct path, http URIs a
            // YouTube thumbnail, and any other scheme, such as content, is resolved to a path
            // through a cursor loader.
            if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(videoUri.getScheme())) {
                RentalGuiUtils.setVideoPreview(videoUri.getSchemeSpecificPart(), videoViewPreview);
            } else if (RentalGuiUtils.isHttpSchemaInUri(videoUri)) {
                // A tenth-size thumbnail loads first, and a placeholder image is shown if the load
                // fails.
                Glide.with(getContext())
                        .load(RentalGuiUtils.getYouTubeThumbnail(videoUri))
                        .centerCrop()
                        .error(R.drawable.global_image_not_found)
                        .thumbnail(0.1f)
                        .into(videoViewPreview);
            } else {
                // restartLoader rather than initLoader makes a recreated view query again with the
                // current videoUri.
                getLoaderManager().restartLoader(R.id.loader_id_video, null, this);
            }
        } else {
            view.findViewById(R.id.layout_video_container).setVisibility(View.GONE);
        }
        if (carCompactGalleryViewHolder != null) {
            // The first image list is passed as null, so the gallery shows only the local picture
            // URIs.
            carCompactGalleryViewHolder.updateViews(getContext(), null, picturesUris);
        }
    }

    private void showEditDealerCarDetailsDialog() {
        EditDealerCarDetailsApiDialogFragment fragment = EditDealerCarDetailsApiDialogFragment.newInstance(getString(R.string.car_edit),
                getString(R.string.please_wait), getEditDealerCarDetails());
        fragment.setTargetFragment(this, REQUEST_CODE_EDIT_DEALER_CAR_DETAILS);
        fragment.show(getActivity().getSupportFragmentManager(),
                EditDealerCarDetailsApiDialogFragment.class.getSimpleName());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only the video loader id is handled; any other id returns null.
        Loader<Cursor> loader = null;
        switch (id) {
            case R.id.loader_id_video:
                // Queries videoUri with no projection, selection or sort order; the application
                // context keeps the loader from holding the activity.
                loader = new CursorLoader(getContext().getApplicationContext(), videoUri, null, null, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case R.id.loader_id_video:
                if (data != null) {
                    String pathLocalVideo = VideoLocationUtil.getVideoLocalPath(data);
                    if (pathLocalVideo != null) {
                        RentalGuiUtils.setVideoPreview(pathLocalVideo, videoViewPreview);
                    }
                }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Shows the add-success dialog with this fragment as its target, so the dialog's choice comes
     * back as REQUEST_CODE_SHOW_SUCCESS_DIALOG.
     */
    private static class IncomingHandler extends Handler {

        /**
         * A weak reference lets the fragment be collected even while the static handler outlives
         * it.
         */
        private WeakReference<DealerAddCarSummaryFragment> dealerAddCarSummaryFragmentWeakReference;

        IncomingHandler(DealerAddCarSummaryFragment addCarSummaryFragment) {
            dealerAddCarSummaryFragmentWeakReference = new WeakReference<>(addCarSummaryFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DealerAddCarSummaryFragment fragment = dealerAddCarSummaryFragmentWeakReference.get();
            // The message is dropped if the fragment is gone or no longer attached to an activity,
            // since the dialog needs that activity's fragment manager.
            if (fragment != null && fragment.getActivity() != null) {
                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(fragment.getString(R.string.success), fragment.getString(R.string.car_has_been_added),
                        fragment.getString(R.string.confirm_share_car_message), fragment.getString(R.string.alert_dialog_ok), false);
                dialogFragment.setTargetFragment(fragment, REQUEST_CODE_SHOW_SUCCESS_DIALOG);
                dialogFragment.show(fragment.getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
            }
        }
    }
}
