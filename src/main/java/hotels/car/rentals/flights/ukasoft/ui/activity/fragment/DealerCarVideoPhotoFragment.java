/*
 * Runs the photo-and-video step of a dealer's car listing: an eight-slot drag-and-drop photo grid
 * plus one video. Each item is captured or picked, and photos are also cropped. The item is then
 * handed to FtpUploaderService for upload. Dialog, capture, pick and crop results come back
 * through onActivityResult by request code, and permission replies come through
 * onRequestPermissionsResult. CursorLoaders resolve content Uris to file paths in onLoadFinished.
 * Upload progress comes back as broadcasts to a receiver that onAttach registers and onDestroy
 * removes. Two maps, path to Uri and path to server alias, link broadcasts to grid slots and feed
 * saveDealerCarDetails.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.model.GalleryPhotoAdapterModel;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerAddCarBaseFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.AddVideoDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.PictureSourceDialog;
import hotels.car.rentals.flights.ukasoft.ui.adapter.GalleryPhotoAdapter;
import hotels.car.rentals.flights.ukasoft.ui.adapter.gridview.draganddrop.DynamicGridView;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.ImageLocationUtil;
import hotels.car.rentals.flights.ukasoft.util.MediaIntentUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.UriUtils;
import hotels.car.rentals.flights.ukasoft.util.VideoLocationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own listener for grid clicks, long-press dragging, per-slot remove buttons and
 * CursorLoader callbacks, so every asynchronous result comes back into the same fields.
 */
public class DealerCarVideoPhotoFragment extends DealerAddCarBaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        GalleryPhotoAdapter.RemoveClickListener, DynamicGridView.DragListener {

    /**
     * Request codes shared by target-fragment dialogs, activities started for a result and
     * permission requests. onActivityResult dispatches on the code alone, so each value must
     * differ from the others and from UCrop.REQUEST_CROP, which sits in the same switch.
     */
    private static final int REQUEST_CODE_SHOW_ADD_PICTURE_DIALOG = 1;
    private static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int REQUEST_CODE_CHOOSE_FROM_EXISTING = 3;
    private static final int REQUEST_CODE_DELETE_PHOTO = 4;
    private static final int REQUEST_CODE_LESS_4_PHOTOS = 5;
    private static final int REQUEST_CODE_SHOW_ADD_VIDEO_DIALOG = 6;
    private static final int REQUEST_CODE_RECORD_VIDEO = 7;
    private static final int REQUEST_CODE_CHOOSE_FROM_EXISTING_VIDEO = 8;
    private static final int REQUEST_CODE_DELETE_VIDEO = 9;
    private static final int REQUEST_CODE_MINIMUM_ONE_PHOTO = 10;
    private static final int REQUEST_CODE_VIDEO_NOT_ADDED = 11;
    private static final int REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_PHOTO = 12;
    private static final int REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_VIDEO = 13;
    private static final int REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_VIDEO = 14;
    private static final int REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_IMAGE = 15;
    /**
     * Bundle key that carries the Uri to query into restartLoader; it is read back in
     * onCreateLoader.
     */
    private static final String KEY_FILE_URI = DealerCarVideoPhotoFragment.class.getCanonicalName() + ".KEY_FILE_URI";

    /**
     * Fewer filled slots than this shows a warning the user can get past, unlike zero photos,
     * which always sends the user back to add one.
     */
    private static final int RECOMMEND_MIN_AMOUNT_OF_PHOTOS = 4;
    /**
     * Width and height passed to UCrop.withAspectRatio, so every cropped photo is 4:3.
     */
    private static final int ASPECT_RATIO_WIDTH = 4;
    private static final int ASPECT_RATIO_HEIGHT = 3;
    /**
     * Number of grid slots; it also sizes the array in saveDealerCarDetails, one entry per slot.
     */
    private static final int PHOTOS_COUNT = 8;

    /**
     * With eight slots this lays the grid out as two rows of four.
     */
    private static final int NUM_COLUMNS = 4;

    /**
     * Login and password attached to each ACTION_DELETE_FILE request sent to FtpUploaderService.
     */
    private static final String FTP_LOGIN = "ftp-user";
    private static final String FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";

    /**
     * Fixed-length backing list with one model per slot. Empty slots hold Uri.EMPTY rather than
     * null, and the photo-count checks and saveDealerCarDetails test for exactly that.
     */
    private ArrayList<GalleryPhotoAdapterModel> galleryPhotoAdapterModelArrayList;
    GalleryPhotoAdapter galleryPhotoAdapter;
    /**
     * Slot that the next crop or delete result applies to; onItemClick and onRemoveClick set it
     * before their dialogs open.
     */
    private int lastClickedPosition;
    private DynamicGridView dynamicGridView;
    /**
     * Source image of the current take or pick. The TAKE_PICTURE branch reads it instead of the
     * result Intent.
     */
    private Uri currentImageLogoUri;
    /**
     * File Uri that cropImage creates as the UCrop output; on crop success it becomes the slot's
     * picture.
     */
    private Uri currentTempCroppedImageUri;
    private ImageView videoViewPreview;

    private RelativeLayout linearLayoutCarVideo;
    private RelativeLayout relativeLayoutVideo;
    private TextView textViewVideoStatus;
    private View layoutVideoHint;
    ProgressBar progressBar;

    /**
     * The single video; null means none. It may be a file Uri, a content Uri, or in edit mode a
     * web link, and isVideoAdded checks only this field.
     */
    Uri lastVideoUri;
    /**
     * Maps a local file path (or, for existing images in edit mode, the remote link itself) to the
     * Uri shown in the UI. Broadcasts carry paths, so this is how the receiver finds the matching
     * video or grid slot.
     */
    HashMap<String, Uri> mapOfPathAndUris;
    /**
     * Maps a path to the server-side alias reported by ACTION_UPLOAD_PREPARED. An entry means the
     * file can be deleted remotely and appears in the saved image list.
     */
    HashMap<String, String> mapOfFilesAlias;
    /**
     * Alias of the uploaded video. It is set on PREPARED and cleared on cancel, failure or delete;
     * saveDealerCarDetails writes the video name and link only while it is non-null.
     */
    String videoAlias;

    private BroadcastReceiver broadcastReceiver;

    @NonNull
    public static DealerCarVideoPhotoFragment newInstance() {
        return new DealerCarVideoPhotoFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without a file-path extra are ignored, because that path is the key
                // into both maps.
                if (intent != null && intent.getAction() != null && intent.hasExtra(FtpUploaderService.BROADCAST_KEY_FILE_PATH)) {
                    String subscriptionData = intent.getStringExtra(FtpUploaderService.BROADCAST_KEY_FILE_PATH);
                    // A path whose stored Uri equals lastVideoUri is treated as the video, and
                    // anything else as a photo. For example, after recording /x/v.mp4,
                    // ACTION_UPLOAD_BEGIN for that path shows the progress bar and leaves the grid
                    // alone. An unknown path maps to null, fails the equals check and falls to the
                    // photo branch.
                    if (lastVideoUri != null && lastVideoUri.equals(mapOfPathAndUris.get(subscriptionData))) {
                        switch (intent.getAction()) {
                            // Progress updates and begin both only show the bar; no progress value
                            // is read from the intent.
                            case "hotels.car.rentals.flights.ukasoft.ACTION_UPDATE_UPLOAD_PROGRESS":
                            case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_BEGIN":
                                progressBar.setVisibility(View.VISIBLE);
                                break;
                            case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_COMPLETED":
                                progressBar.setVisibility(View.GONE);
                                break;
                            // The alias stored here is what saveDealerCarDetails later writes as
                            // the video name.
                            case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_PREPARED":
                                videoAlias = intent.getStringExtra(FtpUploaderService.BROADCAST_KEY_FILE_ALIAS);
                                break;
                            case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_CANCELED":
                                progressBar.setVisibility(View.GONE);
                                videoAlias = null;
                                break;
                            case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_FAILED":
                                // The failure toast includes the file path, and the alias is
                                // dropped so the failed video is not saved as uploaded.
                                Toast.makeText(getContext().getApplicationContext(), getString(R.string.message_load_fail, subscriptionData), Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                videoAlias = null;
                                break;
                        }
                    } else {
                        // Before the first onViewCreated there is no adapter, so photo broadcasts
                        // arriving then are dropped.
                        if (galleryPhotoAdapter != null) {
                            switch (intent.getAction()) {
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_BEGIN":
                                    // Looks up the slot by the Uri stored for this path. If no
                                    // slot holds that Uri any more, for example because it was
                                    // cleared or replaced meanwhile, nothing is updated.
                                    GalleryPhotoAdapterModel galleryPhotoAdapterModelBeginUpload = galleryPhotoAdapter.findPhotoByUri(mapOfPathAndUris.get(subscriptionData));
                                    if (galleryPhotoAdapterModelBeginUpload != null) {
                                        galleryPhotoAdapterModelBeginUpload.setShowUploadAnimation(true);
                                        galleryPhotoAdapterModelBeginUpload.setUploadComplete(false);
                                        galleryPhotoAdapter.notifyDataSetChanged();
                                    }

                                    break;
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_COMPLETED":
                                    GalleryPhotoAdapterModel galleryPhotoAdapterModelUploadCompleted = galleryPhotoAdapter.findPhotoByUri(mapOfPathAndUris.get(subscriptionData));
                                    if (galleryPhotoAdapterModelUploadCompleted != null) {
                                        galleryPhotoAdapterModelUploadCompleted.setShowUploadAnimation(false);
                                        galleryPhotoAdapterModelUploadCompleted.setUploadComplete(true);
                                        galleryPhotoAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_PREPARED":
                                    // Recording the alias is what later lets the photo be deleted
                                    // remotely and included by getImageAliasesInGridOrder.
                                    mapOfFilesAlias.put(subscriptionData, intent.getStringExtra(FtpUploaderService.BROADCAST_KEY_FILE_ALIAS));
                                    break;
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_FAILED":
                                    Toast.makeText(getContext().getApplicationContext(), getString(R.string.message_load_fail, subscriptionData), Toast.LENGTH_SHORT).show();
                                    // A failed upload is then cleared as a canceled one is.
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_CANCELED":
                                    // Dropping the alias removes this photo from the saved image
                                    // list and keeps the delete paths from sending a request for
                                    // it.
                                    mapOfFilesAlias.remove(subscriptionData);
                                    GalleryPhotoAdapterModel galleryPhotoAdapterModel = galleryPhotoAdapter.findPhotoByUri(mapOfPathAndUris.get(subscriptionData));
                                    if (galleryPhotoAdapterModel != null) {
                                        galleryPhotoAdapterModel.setShowUploadAnimation(false);
                                        galleryPhotoAdapterModel.setUploadComplete(false);
                                        galleryPhotoAdapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        };
        // The six actions the receiver handles; other actions sent to it would not be delivered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_PREPARED");
        intentFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPDATE_UPLOAD_PROGRESS");
        intentFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_BEGIN");
        intentFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_COMPLETED");
        intentFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_FAILED");
        intentFilter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_CANCELED");
        // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the slot list before the maps exist, which works because initGalleryPicturesList
        // reads only the car details.
        super.onCreate(savedInstanceState);
        initGalleryPicturesList();
        mapOfPathAndUris = new HashMap<>();
        mapOfFilesAlias = new HashMap<>();
        if (isEditMode()) {


            // Each existing remote image link is its own alias, so getImageAliasesInGridOrder
            // emits it unchanged and remote delete can find it.
            if (getEditDealerCarDetails().getImages() != null) {
                for (String link : getEditDealerCarDetails().getImages()) {
                    if (link != null) {
                        mapOfFilesAlias.put(link, link);
                    }
                }

            }

            // The Uri parsed here equals the one initGalleryPicturesList puts in a slot when it
            // falls back to getImages, so alias lookup by slot Uri matches.
            if (getEditDealerCarDetails().getImages() != null) {
                for (String link : getEditDealerCarDetails().getImages()) {
                    if (link != null) {
                        mapOfPathAndUris.put(link, Uri.parse(link));
                    }
                }

            }
            // In edit mode a valid web video link is preferred, and a stored local video Uri is
            // used only when there is none.
            if (getEditDealerCarDetails().getVideoLink() != null && URLUtil.isValidUrl(getEditDealerCarDetails().getVideoLink())) {
                lastVideoUri = Uri.parse(getEditDealerCarDetails().getVideoLink());
            } else if (getEditDealerCarDetails().getLocalVideoUri() != null) {
                lastVideoUri = Uri.parse(getEditDealerCarDetails().getLocalVideoUri());
            }
        } else {
            // For a new listing this restores a video chosen earlier, for example when the user
            // comes back to this step.
            if (getDealerCarDetails().getLocalVideoUri() != null) {
                lastVideoUri = Uri.parse(getDealerCarDetails().getLocalVideoUri());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_car_video_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view fields must be bound before updateViews uses them to restore the video area.
        initViews(view);
        updateViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the action-bar title in a custom typeface loaded from assets.
        getActionBar().setTitle(FontUtils
                .createFontSpannable(getContext().getApplicationContext(), R.string.title_add_new_car, "Bebas_Neue_Bold.ttf"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onAttach.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SHOW_ADD_PICTURE_DIALOG:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // The source dialog returns 0 for the camera and 1 for the gallery; a
                            // missing id (-1) or any other value does nothing.
                            switch (data.getIntExtra(PictureSourceDialog.KEY_RESULT_ID, -1)) {
                                case 0: // take picture
                                    // With the permission already granted the action starts now;
                                    // otherwise onRequestPermissionsResult starts the same action
                                    // once it is granted.
                                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        currentImageLogoUri = MediaIntentUtils
                                                .captureImage(getActivity(), this, REQUEST_CODE_TAKE_PICTURE);
                                    } else {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_PHOTO);
                                    }
                                    break;
                                case 1: // choose from existing pictures
                                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        MediaIntentUtils.pickImage(getActivity(), this, REQUEST_CODE_CHOOSE_FROM_EXISTING);
                                    } else {
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_IMAGE);
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;

            case REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // A duplicate of a picture already in the grid is rejected before cropping.
                    if (galleryPhotoAdapter.isUniquePhoto(currentImageLogoUri)) {
                        cropImage(currentImageLogoUri);
                    } else {
                        Toast.makeText(getContext().getApplicationContext(), R.string.unique_image_message, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_FROM_EXISTING:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Gallery picks go straight to cropping; setImageToGallery checks the cropped
                    // result for uniqueness.
                    cropImage(data.getData());
                }
                break;
            case REQUEST_CODE_DELETE_PHOTO:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        currentImageLogoUri = null;
                        // Confirmed delete of the slot chosen through onRemoveClick.
                        final GalleryPhotoAdapterModel picture = (GalleryPhotoAdapterModel) galleryPhotoAdapter.getItem(lastClickedPosition);
                        // The cleanup has three paths. A file Uri that has an alias sends a delete
                        // request by path right away. A web link is only removed from the maps.
                        // Anything else, such as a content Uri, is resolved to a path by a loader
                        // whose onLoadFinished sends the delete.
                        if ("file".equalsIgnoreCase(picture.getUri().getScheme()) && mapOfFilesAlias.get(picture.getUri().getPath()) != null) {
                            Intent intent = new Intent(getContext().getApplicationContext(), FtpUploaderService.class);
                            intent.setAction("hotels.car.rentals.flights.ukasoft.ACTION_DELETE_FILE");
                            intent.putExtra(FtpUploaderService.KEY_FILE_PATH, picture.getUri().getPath());
                            intent.putExtra(FtpUploaderService.KEY_LOGIN, FTP_LOGIN);
                            intent.putExtra(FtpUploaderService.KEY_PASSWORD, FTP_PASSWORD);

                            String filePath = picture.getUri().getPath();
                            mapOfPathAndUris.remove(filePath);
                            mapOfFilesAlias.remove(picture.getUri().getPath());
                            getActivity().startService(intent);
                        } else if (RentalGuiUtils.isHttpSchemaInUri(picture.getUri())) {
                            mapOfPathAndUris.remove(picture.getUri().toString());
                            mapOfFilesAlias.remove(picture.getUri().toString());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(KEY_FILE_URI, picture.getUri());
                            // The loader takes the Uri now, before the slot is cleared below, so
                            // the lookup still has it.
                            getLoaderManager().restartLoader(R.id.fragment_car_video_photo_gallery_picture_delete_loader, bundle, this);
                        }
                        // The slot empties at once, without waiting for any remote delete to
                        // finish.
                        picture.setUri(Uri.EMPTY);
                        galleryPhotoAdapter.notifyDataSetChanged();
                        break;
                }
                break;

            case REQUEST_CODE_LESS_4_PHOTOS:
                switch (resultCode) {
                    // Only RESULT_CANCELED moves on. The video check that isAllInformationValid
                    // skipped for this warning runs here.
                    case Activity.RESULT_CANCELED:
                        if (isVideoAdded()) {
                            showCarPriceFragment();
                        } else {
                            showVideoNotAddedDialog();
                        }
                        break;
                }
                break;

            case REQUEST_CODE_SHOW_ADD_VIDEO_DIALOG:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // The video source dialog uses the same 0 for record and 1 for pick
                            // convention as the picture dialog.
                            switch (data.getIntExtra(AddVideoDialogFragment.KEY_RESULT_ID, -1)) {
                                case 0: // record video
                                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        // The Uri from captureVideo becomes lastVideoUri straight
                                        // away; RECORD_VIDEO replaces it only if the result Intent
                                        // carries its own Uri.
                                        lastVideoUri = MediaIntentUtils
                                                .captureVideo(getActivity(), this);
                                    } else {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_VIDEO);
                                    }
                                    break;
                                case 1: // choose from existing videos
                                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                        MediaIntentUtils.pickVideo(getActivity(), this);
                                    } else {
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                                REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_VIDEO);
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;

            case REQUEST_CODE_RECORD_VIDEO:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null && data.getData() != null) {
                            // A Uri in the result Intent takes priority over the one set before
                            // recording.
                            lastVideoUri = data.getData();
                        }
                        // A video that RentalGuiUtils.isPortrait reports as portrait is rejected
                        // and the selection cleared. Otherwise the preview is shown and the upload
                        // starts.
                        if (!RentalGuiUtils.isPortrait(lastVideoUri.getPath())) {
                            linearLayoutCarVideo.setVisibility(View.GONE);
                            relativeLayoutVideo.setVisibility(View.VISIBLE);
                            if (lastVideoUri != null) {
                                if (getEditDealerCarDetails() != null) {
                                    // Marks the edited listing as having a new video upload.
                                    getEditDealerCarDetails().setIsReupload(true);
                                }
                                String pathKey = lastVideoUri.getPath();
                                // The path is mapped before the upload starts, so the service's
                                // first broadcast for it already matches lastVideoUri.
                                mapOfPathAndUris.put(pathKey, lastVideoUri);
                                RentalGuiUtils.setVideoPreview(lastVideoUri.getSchemeSpecificPart(), videoViewPreview);
                                FtpUploaderService.startUploadFileToFTP(getContext(), lastVideoUri.getPath());

                            }
                        } else {
                            lastVideoUri = null;
                            showErrorDialog(getString(R.string.unportrait_video));
                        }
                        break;
                }
                break;

            case REQUEST_CODE_CHOOSE_FROM_EXISTING_VIDEO:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            lastVideoUri = data.getData();
                            // Picked videos usually arrive as content Uris, so their file path
                            // comes from UriUtils before the orientation check.
                            if (!RentalGuiUtils.isPortrait(UriUtils
                                    .getFilePath(getContext(), lastVideoUri))) {

                                if (getEditDealerCarDetails() != null) {
                                    getEditDealerCarDetails().setIsReupload(true);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable(KEY_FILE_URI, lastVideoUri);
                                // The loader shows the preview asynchronously, while the upload
                                // below starts right away.
                                getLoaderManager().restartLoader(R.id.fragment_car_video_photo_video_load_preview_loader, bundle, this);
                                String videoPath = UriUtils.getFilePath(getContext(), lastVideoUri);
                                // If no path can be resolved, no upload starts and videoAlias
                                // stays null, so only the local Uri is saved.
                                if (videoPath != null) {
                                    mapOfPathAndUris.put(videoPath, lastVideoUri);
                                    FtpUploaderService.startUploadFileToFTP(getContext(), videoPath);
                                }
                            } else {
                                lastVideoUri = null;
                                showErrorDialog(getString(R.string.unportrait_video_from_existing));
                            }
                        }
                        break;
                }
                break;

            case REQUEST_CODE_DELETE_VIDEO:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // A file video is deleted remotely by its path now; any other Uri is first
                        // resolved to a path by the delete loader.
                        if ("file".equalsIgnoreCase(lastVideoUri.getScheme())) {
                            Intent intent = new Intent(getContext().getApplicationContext(), FtpUploaderService.class);
                            intent.setAction("hotels.car.rentals.flights.ukasoft.ACTION_DELETE_FILE");
                            intent.putExtra(FtpUploaderService.KEY_FILE_PATH, lastVideoUri.getPath());
                            intent.putExtra(FtpUploaderService.KEY_LOGIN, FTP_LOGIN);
                            intent.putExtra(FtpUploaderService.KEY_PASSWORD, FTP_PASSWORD);
                            getActivity().startService(intent);

                            String filePath = lastVideoUri.getPath();
                            mapOfPathAndUris.remove(filePath);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(KEY_FILE_URI, lastVideoUri);
                            getLoaderManager().restartLoader(R.id.fragment_car_video_photo_video_delete_loader, bundle, this);
                        }

                        // The UI resets whatever branch ran. Clearing videoAlias stops
                        // saveDealerCarDetails from writing the deleted video's name.
                        progressBar.setVisibility(View.GONE);
                        linearLayoutCarVideo.setVisibility(View.VISIBLE);
                        relativeLayoutVideo.setVisibility(View.GONE);
                        lastVideoUri = null;
                        videoAlias = null;
                        break;
                }
                break;
            case REQUEST_CODE_MINIMUM_ONE_PHOTO:
                // Whatever the info dialog returns, the picture source dialog opens for position
                // 0.
                MediaIntentUtils.showChoiceDialog(getActivity(), this, 0,
                        REQUEST_CODE_SHOW_ADD_PICTURE_DIALOG);
                break;
            case REQUEST_CODE_VIDEO_NOT_ADDED:
                // RESULT_OK goes back to adding a video, and RESULT_CANCELED continues to pricing
                // without one.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        showAddVideoDialog();
                        break;

                    case Activity.RESULT_CANCELED:
                        showCarPriceFragment();
                        break;
                }
                break;
            case UCrop.REQUEST_CROP:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The cropped file, not the original, goes into the slot remembered by
                        // lastClickedPosition.
                        setImageToGallery(currentTempCroppedImageUri, lastClickedPosition, true);
                        break;
                    case UCrop.RESULT_ERROR:
                        // A crop error clears both picture Uris; other result codes leave them as
                        // they were.
                        currentImageLogoUri = null;
                        currentTempCroppedImageUri = null;
                        break;
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_PHOTO:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    currentImageLogoUri = MediaIntentUtils.captureImage(getActivity(), this, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    showExternalStoragePermissionNotGrantedSnackbar();
                }
                break;

            case REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_VIDEO:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    lastVideoUri = MediaIntentUtils.captureVideo(getActivity(), this);
                } else {
                    showExternalStoragePermissionNotGrantedSnackbar();
                }
                break;

            case REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_VIDEO:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaIntentUtils.pickVideo(getActivity(), this);
                } else {
                    showExternalStoragePermissionNotGrantedSnackbar();
                }
                break;

            case REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_IMAGE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaIntentUtils.pickImage(getActivity(), this, REQUEST_CODE_CHOOSE_FROM_EXISTING);
                } else {
                    showExternalStoragePermissionNotGrantedSnackbar();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View v) {
        // Next runs the validation chain, the empty video area opens the source dialog, play shows
        // the video, and delete asks for confirmation routed to REQUEST_CODE_DELETE_VIDEO.
        switch (v.getId()) {
            case R.id.fragment_car_video_photo_btn_next:
                if (isAllInformationValid()) {
                    showCarPriceFragment();
                }
                break;

            case R.id.fragment_car_video_photo_car_video_layout:
                showAddVideoDialog();
                break;

            case R.id.fragment_car_video_photo_btn_play:
                // In edit mode play opens an external viewer for the saved link, and only if some
                // activity resolves the intent. With no valid link the button does nothing.
                if (isEditMode()) {
                    if (getEditDealerCarDetails().getVideoLink() != null && URLUtil
                            .isValidUrl(getEditDealerCarDetails().getVideoLink())) {
                        Intent playIntent = new Intent(Intent.ACTION_VIEW);
                        Uri playViewUri = Uri.parse(getEditDealerCarDetails().getVideoLink());
                        playIntent.setData(playViewUri);
                        if ((playIntent.resolveActivity(getContext().getApplicationContext().getPackageManager())) != null) {
                            startActivity(playIntent);
                        }
                    }
                } else {
                    // Outside edit mode the current lastVideoUri is played in the app's own
                    // dialog.
                    RentalGuiUtils.runPlayVideoDialog(lastVideoUri, getContext());
                }
                break;

            case R.id.fragment_car_video_photo_btn_delete:
                MessageDialogFragment twoWayDialogFragment = MessageDialogFragment
                        .newInstance(getString(R.string.title_delete), getString(R.string.message_are_you_sure_video_delete), null, null, true);
                twoWayDialogFragment.setTargetFragment(this, REQUEST_CODE_DELETE_VIDEO);
                twoWayDialogFragment.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
                break;

            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers the slot so the crop result later lands in it.
        lastClickedPosition = position;
        MediaIntentUtils.showChoiceDialog(getActivity(), this, position, REQUEST_CODE_SHOW_ADD_PICTURE_DIALOG);
    }

    @Override
    public void onRemoveClick(int lastClickedPosition) {
        // The parameter shadows the field, hence this.; the stored slot is read when the delete
        // dialog returns.
        this.lastClickedPosition = lastClickedPosition;
        showDeleteDialog();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does not also fire onItemClick.
        dynamicGridView.startDrag(position);
        return true;
    }

    @Override
    public void onDragFinished() {
        // Called through the drop listener set in initViews, which ends the drag started by
        // onItemLongClick.
        dynamicGridView.finishDrag(false);
    }

    @Override
    public boolean isAllInformationValid() {
        boolean isValid = false;
        if (!isOnePhotoExist()) {
            MessageDialog infoDialogFragment = MessageDialog.newInstanceWithButton(getString(R.string.minimum_amount_of_photos),
                    getString(R.string.message_one_photo_information), getString(R.string.navigate_next));
            infoDialogFragment.setTargetFragment(this, REQUEST_CODE_MINIMUM_ONE_PHOTO);
            infoDialogFragment.show(getActivity().getSupportFragmentManager(), MessageDialog.class.getSimpleName());
        } else if (isPhotosCountLessFour()) {
            MessageDialogFragment twoWayDialogFragment = MessageDialogFragment
                    .newInstance(getString(R.string.minimum_amount_of_photos), getString(R.string.message_four_photo_information),
                            getString(R.string.navigate_next), getString(R.string.text_cancel), true);
            twoWayDialogFragment.setTargetFragment(this, REQUEST_CODE_LESS_4_PHOTOS);
            twoWayDialogFragment.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
        } else if (!isVideoAdded()) {
            showVideoNotAddedDialog();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void saveDealerCarDetails(DealerCarDetails dealerCarDetails) {
        // Writes the image aliases in grid order, the local video Uri, the video name and link
        // (only once an alias exists) and the per-slot local photo Uris.
        if (dealerCarDetails != null) {
            dealerCarDetails.setImages(getImageAliasesInGridOrder());
            dealerCarDetails.setLocalVideoUri(lastVideoUri != null ? lastVideoUri.toString() : null);
            if (videoAlias != null) {
                dealerCarDetails.setVideoName(videoAlias);
                // The link is a fixed string resource and is not built from the alias.
                dealerCarDetails.setVideoLink(getString(R.string.you_tube_video_url));
            }

            if (galleryPhotoAdapter != null) {
                List<Object> listOfPhoto = galleryPhotoAdapter.items;

                // One entry per slot, with empty slots left null so positions survive a reload.
                // For example, photos in slots 0 and 2 save as [u0, null, u2, null, null, null,
                // null, null]. Drag reordering shows up because items follows the grid order.
                String[] listOfImageUris = new String[PHOTOS_COUNT];
                if (listOfPhoto != null) {
                    for (int i = 0; i < listOfPhoto.size(); i++) {
                        listOfImageUris[i] = (((GalleryPhotoAdapterModel) listOfPhoto.get(i))
                                .getUri() != null) && !((GalleryPhotoAdapterModel) listOfPhoto.get(i)).getUri().equals(Uri.EMPTY)
                                ? ((GalleryPhotoAdapterModel) listOfPhoto.get(i)).getUri().toString() : null;
                    }

                    dealerCarDetails.setLocalPhotos(new ArrayList<String>(Arrays.asList(listOfImageUris)));
                }
            }
        }
    }

    @Override
    public boolean isEditMode() {
        // Edit mode means the base class holds details of an existing car.
        return getEditDealerCarDetails() != null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        CursorLoader loader = null;
        switch (id) {
            case R.id.fragment_car_video_photo_car_video_load_preview_loader:
                loader = new CursorLoader(getContext().getApplicationContext(), (Uri) args.getParcelable(KEY_FILE_URI), projection, null, null, null);
                break;
            case R.id.fragment_car_video_photo_gallery_picture_delete_loader:
                loader = new CursorLoader(getContext().getApplicationContext(), (Uri) args.getParcelable(KEY_FILE_URI), projection, null, null, null);
                break;
            case R.id.fragment_car_video_photo_video_load_preview_loader:
                loader = new CursorLoader(getContext().getApplicationContext(), (Uri) args.getParcelable(KEY_FILE_URI), projection, null, null, null);
                break;
            case R.id.fragment_car_video_photo_video_delete_loader:
                loader = new CursorLoader(getContext().getApplicationContext(), (Uri) args.getParcelable(KEY_FILE_URI), projection, null, null, null);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case R.id.fragment_car_video_photo_car_video_load_preview_loader:
                if (data != null) {
                    String filePath = ImageLocationUtil.getImagesLocalPath(data);
                    if (filePath != null) {
                        // A path already mapped is not uploaded again, for example when the loader
                        // delivers the same cursor a second time.
                        if (!mapOfPathAndUris.containsKey(filePath)) {
                            mapOfPathAndUris.put(filePath, ((CursorLoader) loader).getUri());
                            FtpUploaderService.startUploadFileToFTP(getContext(), filePath);
                        }
                    }
                }
                break;
            case R.id.fragment_car_video_photo_gallery_picture_delete_loader:
                if (data != null) {
                    String filePath = ImageLocationUtil.getImagesLocalPath(data);
                    if (filePath != null) {
                        // Only photos whose upload reached PREPARED have an alias, and the delete
                        // request sends that alias rather than the local path.
                        if (mapOfFilesAlias.get(filePath) != null) {
                            Intent intent = new Intent(getContext().getApplicationContext(), FtpUploaderService.class);
                            intent.setAction("hotels.car.rentals.flights.ukasoft.ACTION_DELETE_FILE");
                            intent.putExtra(FtpUploaderService.KEY_FILE_PATH, mapOfFilesAlias.get(filePath));
                            intent.putExtra(FtpUploaderService.KEY_LOGIN, FTP_LOGIN);
                            intent.putExtra(FtpUploaderService.KEY_PASSWORD, FTP_PASSWORD);
                            getActivity().startService(intent);
                            mapOfPathAndUris.remove(filePath);
                            mapOfFilesAlias.remove(filePath);
                        }

                    }
                }
                break;
            case R.id.fragment_car_video_photo_video_load_preview_loader:
                if (data != null) {
                    String videoPath = VideoLocationUtil.getVideoLocalPath(data);
                    if (videoPath != null) {
                        linearLayoutCarVideo.setVisibility(View.GONE);
                        relativeLayoutVideo.setVisibility(View.VISIBLE);
                        RentalGuiUtils.setVideoPreview(videoPath, videoViewPreview);
                        // Only the mapping is added here; the upload for a picked video starts in
                        // onActivityResult, and restoring the view through updateViews starts
                        // none.
                        if (!mapOfPathAndUris.containsKey(videoPath)) {
                            mapOfPathAndUris.put(videoPath, ((CursorLoader) loader).getUri());
                        }
                    }
                }
                break;
            case R.id.fragment_car_video_photo_video_delete_loader:
                if (data != null) {
                    String filePath = VideoLocationUtil.getVideoLocalPath(data);
                    if (filePath != null) {
                        // The path is unmapped and the delete request sends the local path, since
                        // videos keep their alias in videoAlias.
                        mapOfPathAndUris.remove(filePath);
                        Intent intent = new Intent(getContext().getApplicationContext(), FtpUploaderService.class);
                        intent.setAction("hotels.car.rentals.flights.ukasoft.ACTION_DELETE_FILE");
                        intent.putExtra(FtpUploaderService.KEY_FILE_PATH, filePath);
                        intent.putExtra(FtpUploaderService.KEY_LOGIN, FTP_LOGIN);
                        intent.putExtra(FtpUploaderService.KEY_PASSWORD, FTP_PASSWORD);
                        getActivity().startService(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void initGalleryPicturesList() {
        // Creates eight empty slots, then fills them by index from the saved list. Edit mode uses
        // local photos if any and otherwise the remote images. For example, [a, null, c] fills
        // slot 0 with a and slot 2 with c, and leaves the rest empty.
        galleryPhotoAdapterModelArrayList = new ArrayList<>();
        for (int i = 0; i < PHOTOS_COUNT; i++) {
            galleryPhotoAdapterModelArrayList.add(new GalleryPhotoAdapterModel(Uri.EMPTY));
        }
        List<String> imagesPathsList;
        if (isEditMode()) {
            imagesPathsList = getEditDealerCarDetails().getLocalPhotos().isEmpty() ?
                    getEditDealerCarDetails().getImages() :
                    getEditDealerCarDetails().getLocalPhotos();
        } else {
            imagesPathsList = getDealerCarDetails().getLocalPhotos();
        }
        if (imagesPathsList != null) {
            for (int i = 0; i < imagesPathsList.size(); i++) {
                String picturePath = imagesPathsList.get(i);
                if (picturePath != null) {
                    galleryPhotoAdapterModelArrayList.get(i).setUri(Uri.parse(picturePath));
                }
            }
        }
    }

    private void initViews(View contentView) {
        // The adapter is created once per fragment instance and reused when the view is rebuilt,
        // so grid contents and upload flags survive.
        if (galleryPhotoAdapter == null) {
            galleryPhotoAdapter = new GalleryPhotoAdapter(getContext(), galleryPhotoAdapterModelArrayList);
            galleryPhotoAdapter.removeListener = this;
        }
        dynamicGridView = (DynamicGridView) contentView.findViewById(R.id.fragment_car_video_photo_dynamic_grid_view);
        dynamicGridView.setAdapter(galleryPhotoAdapter);
        dynamicGridView.setNumColumns(NUM_COLUMNS);
        dynamicGridView.setOnItemClickListener(this);
        dynamicGridView.setOnItemLongClickListener(this);
        dynamicGridView.setOnDropListener(this);

        contentView.findViewById(R.id.fragment_car_video_photo_btn_delete).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_car_video_photo_btn_play).setOnClickListener(this);
        videoViewPreview = (ImageView) contentView.findViewById(R.id.fragment_car_video_photo_video_preview);
        contentView.findViewById(R.id.fragment_car_video_photo_btn_next).setOnClickListener(this);

        linearLayoutCarVideo = (RelativeLayout) contentView.findViewById(R.id.fragment_car_video_photo_car_video_layout);
        linearLayoutCarVideo.setOnClickListener(this);

        // The progress bar that the video broadcasts show and hide.
        progressBar = (ProgressBar) contentView.findViewById(R.id.action_bar_progress_bar);
        relativeLayoutVideo = (RelativeLayout) contentView.findViewById(R.id.fragment_car_video_photo_video_preview_layout);
        layoutVideoHint = contentView.findViewById(R.id.fragment_car_video_photo_video_hint_layout);
        textViewVideoStatus = (TextView) contentView.findViewById(R.id.fragment_car_video_photo_btn_video_status);
    }

    private void updateViews() {
        // Restores the video area from lastVideoUri. A file Uri gets a local preview, a web link
        // gets a thumbnail loaded by Glide with a fallback drawable, and other Uris go through the
        // preview loader.
        if (lastVideoUri != null) {
            if ("file".equalsIgnoreCase(lastVideoUri.getScheme())) {
                linearLayoutCarVideo.setVisibility(View.GONE);
                relativeLayoutVideo.setVisibility(View.VISIBLE);
                RentalGuiUtils.setVideoPreview(lastVideoUri.getSchemeSpecificPart(), videoViewPreview);
            } else if (RentalGuiUtils.isHttpSchemaInUri(lastVideoUri)) {
                /*For edit mode*/
                linearLayoutCarVideo.setVisibility(View.GONE);
                relativeLayoutVideo.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(RentalGuiUtils.getYouTubeThumbnail(lastVideoUri))
                        .centerCrop()
                        .error(R.drawable.video_preview).thumbnail(0.1f)
                        .into(videoViewPreview);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_FILE_URI, lastVideoUri);
                getLoaderManager().restartLoader(R.id.fragment_car_video_photo_video_load_preview_loader, bundle, this);
            }
        } else if (getEditDealerCarDetails() != null && getEditDealerCarDetails()
                .getVideoName() != null && getEditDealerCarDetails().getVideoLink() != null) {
            // Reached when there is no usable video Uri but the edited car has a name and link,
            // for example a link that failed URLUtil.isValidUrl; the link is then shown as text.
            layoutVideoHint.setVisibility(View.INVISIBLE);
            textViewVideoStatus.setVisibility(View.VISIBLE);
            textViewVideoStatus.setText(getEditDealerCarDetails().getVideoLink());
        }
    }

    private void showDeleteDialog() {
        // The confirmation result returns under REQUEST_CODE_DELETE_PHOTO and acts on
        // lastClickedPosition.
        MessageDialogFragment twoWayDialogFragment = MessageDialogFragment
                .newInstance(getString(R.string.keyboard_button_delete), getString(R.string.message_are_you_sure_delete), null, null, true);
        twoWayDialogFragment.setTargetFragment(this, REQUEST_CODE_DELETE_PHOTO);
        twoWayDialogFragment.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    private boolean isOnePhotoExist() {
        boolean isOnePhotoExist = false;
        // items is a List<Object>, hence the raw double cast. It stops at the first slot not equal
        // to Uri.EMPTY.
        for (GalleryPhotoAdapterModel galleryPhotoAdapterModel : (List<GalleryPhotoAdapterModel>) (List) galleryPhotoAdapter.items) {
            if (galleryPhotoAdapterModel != null && !galleryPhotoAdapterModel.getUri().equals(Uri.EMPTY)) {
                isOnePhotoExist = true;
                break;
            }
        }
        return isOnePhotoExist;
    }

    private boolean isPhotosCountLessFour() {
        boolean isPhotosCountLessFour = false;
        int photosCount = 0;
        // Counts the non-empty slots; for example three filled slots are below
        // RECOMMEND_MIN_AMOUNT_OF_PHOTOS and return true.
        for (GalleryPhotoAdapterModel galleryPhotoAdapterModel : (List<GalleryPhotoAdapterModel>) (List) galleryPhotoAdapter.items) {
            if (galleryPhotoAdapterModel != null && !galleryPhotoAdapterModel.getUri().equals(Uri.EMPTY)) {
                photosCount++;
            }
        }
        if (photosCount < RECOMMEND_MIN_AMOUNT_OF_PHOTOS) {
            isPhotosCountLessFour = true;
        }
        return isPhotosCountLessFour;
    }

    private boolean isVideoAdded() {
        // A video counts as added as soon as lastVideoUri is set, before its upload has finished.
        return lastVideoUri != null;
    }

    private ArrayList<String> getImageAliasesInGridOrder() {
        // For each slot in grid order, finds a path whose Uri equals the slot's Uri and has an
        // alias, and adds that alias once. Aliases not matched to any slot are appended afterwards
        // in HashMap order. For example, slots [u2, u1] with p1→u1/a1, p2→u2/a2 and an unmatched
        // p3/a3 give [a2, a1, a3].
        ArrayList<String> aliases = new ArrayList<>();
        if (galleryPhotoAdapter != null && galleryPhotoAdapter.items != null) {
            for (Object item : galleryPhotoAdapter.items) {
                Uri uri = ((GalleryPhotoAdapterModel) item).getUri();
                for (String path : mapOfPathAndUris.keySet()) {
                    String alias = mapOfFilesAlias.get(path);
                    if (alias != null && !aliases.contains(alias) && uri != null && uri.equals(mapOfPathAndUris.get(path))) {
                        aliases.add(alias);
                        break;
                    }
                }
            }
        }
        for (String alias : mapOfFilesAlias.values()) {
            if (!aliases.contains(alias)) {
                aliases.add(alias);
            }
        }
        return aliases;
    }

    private void showAddVideoDialog() {
        // The dialog's choice comes back under REQUEST_CODE_SHOW_ADD_VIDEO_DIALOG.
        AddVideoDialogFragment addVideoDialogFragment = new AddVideoDialogFragment();
        addVideoDialogFragment.setTargetFragment(this, REQUEST_CODE_SHOW_ADD_VIDEO_DIALOG);
        addVideoDialogFragment.show(getActivity().getSupportFragmentManager(), AddVideoDialogFragment.class.getSimpleName());
    }

    private void showVideoNotAddedDialog() {
        // RESULT_OK reopens the video source dialog, and RESULT_CANCELED goes on to pricing.
        MessageDialogFragment twoWayDialogFragment = MessageDialogFragment.newInstance(getString(R.string.dialog_title_video_is_not_adeed),
                getString(R.string.dialog_message_video_is_not_adeed), getString(R.string.button_add_video),
                getString(R.string.text_cancel), true);
        twoWayDialogFragment.setTargetFragment(this, REQUEST_CODE_VIDEO_NOT_ADDED);
        twoWayDialogFragment.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    private void showCarPriceFragment() {
        // Only the edited car's details are saved here, before moving to the price step.
        if (isEditMode()){
            saveDealerCarDetails(getEditDealerCarDetails());
        }
        getHostActivity().navigateTo(DealerCarPriceFragment.newInstance(), true);
    }

    private void cropImage(@NonNull Uri currentImageLogoUri) {
        // The source Uri is stored first, so a failure to create the output file can clear it.
        // UCrop writes the 4:3 result to a new temp file and reports back under
        // UCrop.REQUEST_CROP.
        this.currentImageLogoUri = currentImageLogoUri;
        try {
            currentTempCroppedImageUri = Uri.fromFile(ImageLocationUtil.createImageFile());
            startActivityForResult(UCrop.of(this.currentImageLogoUri, currentTempCroppedImageUri)
                    .withAspectRatio(ASPECT_RATIO_WIDTH, ASPECT_RATIO_HEIGHT).getIntent(getActivity()), UCrop.REQUEST_CROP);
        } catch (IOException e) {
            e.printStackTrace();
            this.currentImageLogoUri = null;
            showErrorDialog(getString(R.string.image_load_problem));
        }
    }

    private void setImageToGallery(final Uri pictureUri, int position, boolean isShowErrorToast) {
        // Places a unique picture in the given slot and starts its upload. Content Uris go through
        // the loader to get a file path, while file Uris, including each crop output from
        // Uri.fromFile, are mapped and uploaded directly.
        if (galleryPhotoAdapter.isUniquePhoto(pictureUri)) {
            GalleryPhotoAdapterModel galleryPhotoAdapterModel = (GalleryPhotoAdapterModel) galleryPhotoAdapter.getItem(position);
            galleryPhotoAdapterModel.setUri(pictureUri);

            galleryPhotoAdapter.notifyDataSetChanged();
            if (!"file".equalsIgnoreCase(pictureUri.getScheme())) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_FILE_URI, pictureUri);
                getLoaderManager().restartLoader(R.id.fragment_car_video_photo_car_video_load_preview_loader, bundle, this);
            } else {
                String pictureAbsolutePath = pictureUri.getPath();
                if (pictureAbsolutePath != null) {
                    mapOfPathAndUris.put(pictureAbsolutePath, pictureUri);
                    FtpUploaderService.startUploadFileToFTP(getContext(), pictureAbsolutePath);
                }

            }
        } else if (isShowErrorToast) {
            Toast.makeText(getContext().getApplicationContext(), R.string.unique_image_message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showExternalStoragePermissionNotGrantedSnackbar() {
        // Without a view there is nothing to anchor the snackbar to, so the message is skipped.
        if (getView() != null) {
            snackbar = MediaIntentUtils.showStoragePermissionSnackbar(getContext(), getView());
            showSnackbar();
        }

    }
}
