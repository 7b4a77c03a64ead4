/*
 * Shows the final summary of a dealer car listing: car details, local photos and a video preview.
 * It then submits the listing as either a new car or an edit of the host's car; `isEditing` is
 * true whenever host car details exist. A successful add stores the new car id, clears local media
 * from the saved draft, and posts to `ResultDialogHandler`, which shows a success dialog. A
 * positive answer there opens `BranchShareDialog`, whose result starts a share Intent before the
 * activity finishes and broadcasts `ACTION_CAR_ADDED`. Request codes tie the dialogs to
 * `onActivityResult`: 0 add, 1 success dialog, 2 edit, 3 share.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerDetails;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.AddCarDataModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.model.AddCarInformation;
import hotels.car.rentals.flights.ukasoft.model.viewholder.CarCompactGalleryViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarDetailsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.BranchShareDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.AddDealerCarFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dealer.EditDealerCarFragment;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.CursorPaths;
import hotels.car.rentals.flights.ukasoft.util.DeepLinkUtils;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.ShareIntentFactory;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DealerCarSummaryFragment extends CarDetailsFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks {
    /**
     * Set only after a successful add. The share branch of request 1 does nothing while it is
     * null.
     */
    private String carId;
    /**
     * The video link is copied before `carDetails` has its video cleared, so the share message can
     * still include it.
     */
    private String addedCarVideoLink;
    private Uri localVideoUri;
    private ArrayList<Uri> localPhotoUris;
    private ImageView videoPreview;
    private CarCompactGalleryViewHolder galleryViewHolder;
    /**
     * Static, so each constructor call replaces it with a handler referring to the most recently
     * constructed fragment.
     */
    private static ResultDialogHandler resultHandler;

    public DealerCarSummaryFragment() {
        resultHandler = new ResultDialogHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localPhotoUris = new ArrayList<>();
        final DealerCarDetails dealerCarDetails;
        // When editing, media comes from the host's car details; otherwise it comes from the
        // inherited `carDetails`.
        if (isEditing())
            dealerCarDetails = getHostCarDetails();
        else
            dealerCarDetails = carDetails;

        if (dealerCarDetails != null) {
            localVideoUri = dealerCarDetails.getLocalVideoUri() == null ? null : Uri.parse(dealerCarDetails.getLocalVideoUri());
            if (dealerCarDetails.getLocalPhotos() != null)
                for (String localPhoto : dealerCarDetails.getLocalPhotos()) {
                    // Null photo strings are skipped; the others are parsed into Uris for the
                    // gallery.
                    if (localPhoto != null)
                        localPhotoUris.add(Uri.parse(localPhoto));
                }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dealer_add_car_summary_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.imageButtonPlayVideo).setOnClickListener(this);
        view.findViewById(R.id.buttonSubmit).setOnClickListener(this);
        videoPreview = (ImageView) view.findViewById(R.id.imageViewVideoPreview);
        if (view.findViewById(R.id.layoutCarDetails) != null) {
            // Uses the `CarDetailsFragment` class from the parent package by full name, not the
            // base class, and only when the layout has a `layoutCarDetails` container.
            hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarDetailsFragment.addTo(getFragmentManager(), new AddCarInformation(isEditing() ? getHostCarDetails()
                    : carDetails, AppPreferences.getDealerDetails()));
        }
        galleryViewHolder = new CarCompactGalleryViewHolder(view);

        if (localVideoUri != null) {
            // There are three kinds of video source. A file Uri gets a thumbnail from its path. An
            // http Uri gets a YouTube thumbnail through Glide, with a 0.1 size preview and an
            // error image. Anything else is treated as content whose path must first be resolved.
            if ("file".equalsIgnoreCase(localVideoUri.getScheme())) {
                UiUtils.loadVideoThumbnail(localVideoUri.getSchemeSpecificPart(), videoPreview);
            } else if (UiUtils.isHttpUri(localVideoUri)) {
                Glide.with(getContext())
                        .load(UiUtils.getYoutubeThumbnailUrl(localVideoUri))
                        .centerCrop()
                        .error(R.drawable.ic_image_not_found)
                        .thumbnail(0.1f)
                        .into(videoPreview);
            } else {
                // Content URI: resolve the file path first, the thumbnail follows in onLoadFinished
                getLoaderManager().restartLoader(R.id.loader_id_get_local_path_for_video, null, this);
            }
        } else {
            // Without a local video, the whole video container is hidden.
            view.findViewById(R.id.layoutVideoContainer).setVisibility(View.GONE);
        }

        if (galleryViewHolder != null) {
            galleryViewHolder.updateViews(getContext(), null, localPhotoUris);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.action_bar_title_dealer_step_6_listing_summary, "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // Reached under RESULT_OK of the add dialog. A non-null model means the
                        // car was created.
                        final AddCarDataModel addCarDataModel = (AddCarDataModel) ApiRequestDialog.getParcelableData(data);
                        if (addCarDataModel != null) {
                            carId = addCarDataModel.getCarId();
                            // The local photos, images and video fields are cleared and the draft
                            // is saved, so the stored draft no longer carries this car's media.
                            addedCarVideoLink = carDetails.getVideoLink();
                            carDetails.setLocalPhotos(new ArrayList<>());
                            carDetails.setImages(new ArrayList<>());
                            carDetails.setVideoLink(null);
                            carDetails.setVideoName(null);
                            carDetails.setLocalVideoUri(null);
                            AppPreferences.saveDealerCarDetails(carDetails);
                        }
                        // The message is sent even when no model came back; `carId` then keeps its
                        // previous value. Posting through the handler shows the dialog on a later
                        // pass of the looper, after this callback has returned.
                        resultHandler.sendEmptyMessage(0);
                    }
                    break;
                    case 100: {
                        if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                            showApiError((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT));
                        }
                    }
                    break;
                    case 101: {
                        final BaseApiError apiError = ApiRequestDialog.getApiError(data);
                        if (apiError != null) {
                            // Result 101 carries an API error whose text is shown in a long
                            // snackbar.
                            snackbar = Snackbar.make(getView(), apiError.getErrorText(), Snackbar.LENGTH_LONG);
                            showSnackbar();
                        }
                    }
                    break;
                }
            }
            break;
            case 1: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // Sharing needs the id of the car just added; without one, this result
                        // does nothing.
                        if (carId != null) {
                            final String carIntro = getString(R.string.deeplink_call_to_cation_text_see_car);
                            final BranchUniversalObject universalObject = new BranchUniversalObject()
                                    .setCanonicalIdentifier(carId)
                                    .setTitle(carIntro)
                                    .setContentDescription(carIntro)
                                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);

                            final LinkProperties properties = new LinkProperties()
                                    .addControlParameter("action", "share_car")
                                    .addControlParameter("car_id", carId)
                                    .addControlParameter("system", "our");

                            // The preview image comes from the host's car details when editing,
                            // otherwise from the listing just submitted.
                            final BranchShareDialog branchShareDialog = BranchShareDialog
                                    .newInstance(universalObject, properties, isEditing() ? getHostCarDetails().getCarImage()
                                            : carDetails.getCarImage());
                            // Request code 3 routes the share dialog's result to the `case 3`
                            // branch below.
                            branchShareDialog.setTargetFragment(this, 3);
                            branchShareDialog.show(getFragmentManager(), BranchShareDialog.class.getSimpleName());
                        }
                    }
                    break;
                    // Cancelling the success dialog drops the local media references, closes the
                    // activity and broadcasts that a car was added.
                    case Activity.RESULT_CANCELED: {
                        if (carDetails != null) {
                            carDetails.setLocalVideoUri(null);
                            carDetails.setLocalPhotos(null);
                        }
                        getActivity().finish();
                        getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED"));
                    }
                    break;
                }
            }
            break;
            case 2: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // An indefinite snackbar, so the activity only finishes and broadcasts
                        // once the user taps OK.
                        snackbar = Snackbar.make(getView(), R.string.snackbar_message_car_details_were_edited, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.snackbar_action_title_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getActivity().finish();
                                        getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED"));
                                    }
                                });
                        showSnackbar();
                    }
                    break;
                    case 100: {
                        if (data != null && data.hasExtra(ApiRequestDialog.KEY_API_RESULT)) {
                            showApiError((CallResult) data.getSerializableExtra(ApiRequestDialog.KEY_API_RESULT));
                        }
                    }
                    break;
                }
            }
            break;
            case 3: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        if (data != null) {
                            final String branchUrl = data.getStringExtra(BranchShareDialog.EXTRA_BRANCH_URL);
                            data.getParcelableExtra(BranchShareDialog.EXTRA_IMAGE_URI);
                            // When editing, the host's video link is used; otherwise the link
                            // saved in `addedCarVideoLink` before the draft was cleared.
                            final String car_v_url = isEditing() ? getHostCarDetails().getVideoLink() : addedCarVideoLink;
                            final String carExample = isEditing() ? getHostCarDetails().getCarExample() : carDetails.getCarExample();
                            final String carName = (isEditing() ? getHostCarDetails().getMake() : carDetails.getMake());
                            final String carIntro = RentalAppUtils.makeTextWithSeparator(" ", new String[]{
                                    String.valueOf((isEditing() ? getHostCarDetails().getYear() : carDetails.getYear()).intValue()),
                                    carName,
                                    carExample});
                            // The video link is added to the message only if `URLUtil` accepts it
                            // as a valid URL; otherwise an empty string is used.
                            startActivity(ShareIntentFactory.createShareIntent(getString(R.string.deeplink_message_check_out_this_car,
                                    carIntro, branchUrl, URLUtil.isValidUrl(car_v_url) ? car_v_url : ""), getString(R.string.deeplink_subject_check_out_this_car, carIntro)));
                        }
                    }
                    break;
                    case 100: {
                        DeepLinkUtils.showIntentToast(getContext(), data);
                    }
                    break;
                }
                // Whatever the share dialog returns, the activity is finished and the car-added
                // broadcast is sent afterwards.
                getActivity().finish();
                getActivity().sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CAR_ADDED"));
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.buttonSubmit: {
                // Editing submits through `EditDealerCarFragment` under request 2. Adding submits
                // through `AddDealerCarFragment` under request 0.
                if (isEditing()) {
                    final EditDealerCarFragment dialogFragment = EditDealerCarFragment
                            .newInstance(getString(R.string.dialog_title_edit_dealer_car_details), getString(R.string.dialog_message_edit_dealer_car_details), getHostCarDetails());
                    dialogFragment.setTargetFragment(this, 2);
                    dialogFragment.show(getFragmentManager(), EditDealerCarFragment.class.getSimpleName());
                } else {
                    final DealerDetails dealerDetails = AppPreferences.getDealerDetails();
                    // Without saved dealer details, submit does nothing.
                    if (dealerDetails != null) {
                        final DealerCarDetails car = carDetails;
                        // `car` is the same object as `carDetails`, so the dealer id is set on the
                        // draft itself.
                        car.setDealerId(dealerDetails.getId());
                        final AddDealerCarFragment dialogFragment = AddDealerCarFragment
                                .newInstance(getString(R.string.dialog_title_add_car), getString(R.string.dialog_message_add_car), car);
                        dialogFragment.setTargetFragment(this, 0);
                        dialogFragment.show(getFragmentManager(), AddDealerCarFragment.class.getSimpleName());
                    }
                }
            }
            break;
            case R.id.imageButtonPlayVideo: {
                if (!isEditing()) {
                    // When adding, the local video plays through `UiUtils`. When editing, a valid
                    // remote link opens in a viewer, but only if some activity can handle the
                    // Intent.
                    UiUtils.playVideo(localVideoUri, getActivity());
                } else if (getHostCarDetails().getVideoLink() != null && URLUtil.isValidUrl(getHostCarDetails().getVideoLink())) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getHostCarDetails().getVideoLink()));
                    if (intent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public boolean isEditing() {
        // Any non-null host car details put the fragment in edit mode.
        return getHostCarDetails() != null;
    }

    @Override
    public void saveCarDetails(DealerCarDetails carDetails) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            // Queries the content Uri of the video with no projection, selection or sort order.
            // Any other loader id gets null.
            case R.id.loader_id_get_local_path_for_video:
                return new CursorLoader(getContext().getApplicationContext(),
                        localVideoUri,
                        null,
                        null,
                        null,
                        null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case R.id.loader_id_get_local_path_for_video:
                if (data != null) {
                    final Cursor cursor = (Cursor) data;
                    // The thumbnail is loaded from the file path the cursor yields. A null cursor
                    // or path leaves the preview empty.
                    final String localVideoPath = CursorPaths.getDataPath(cursor);
                    if (localVideoPath != null) {
                        UiUtils.loadVideoThumbnail(localVideoPath, videoPreview);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    // Shows the success dialog after the car has been added
    static final class ResultDialogHandler extends Handler {
        private WeakReference<DealerCarSummaryFragment> fragmentRef;

        ResultDialogHandler(DealerCarSummaryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is skipped if the fragment has been collected or is no longer attached
            // to an activity.
            final DealerCarSummaryFragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                final MessageDialogFragment messageDialogFragment = MessageDialogFragment
                        .newInstance(fragment.getString(R.string.dialog_title_info), fragment.getString(R.string.dialog_message_success_add_car),
                                fragment.getString(R.string.dialog_button_title_share),
                                fragment.getString(R.string.dialog_button_title_ok),
                                false);
                // Request code 1 routes the success dialog's answer to the `case 1` branch of
                // `onActivityResult`.
                messageDialogFragment.setTargetFragment(fragment, 1);
                messageDialogFragment.show(fragment.getFragmentManager(), MessageDialogFragment.class.getSimpleName());
            }
        }
    }
}
