/*
 * Runs the photo and video step of a car-details form: an eight-slot photo grid whose items can be
 * dragged into a new order, plus one video slot. Photos are captured or picked and then cropped,
 * videos are recorded or picked, and each local file goes to FtpUploaderService for upload. A
 * broadcast receiver registered in onAttach follows each upload by local file path. It uses
 * uriByPath to map that path back to the Uri shown in a grid slot or in the video slot, and
 * ftpUploadedPaths to record the remote name each path received. Dialogs and media intents report
 * back through onActivityResult by request code, and content Uris are resolved to file paths by
 * CursorLoaders whose ids choose what follows. saveCarDetails writes the uploaded names, slot Uris
 * and video state into a DealerCarDetails.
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

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.DealerCarDetails;
import hotels.car.rentals.flights.ukasoft.model.GalleryPhotoAdapterModel;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarDetailsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.MessageDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.PictureSourceDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.VideoSourceDialog;
import hotels.car.rentals.flights.ukasoft.ui.adapter.GalleryPhotoAdapter;
import hotels.car.rentals.flights.ukasoft.ui.adapter.gridview.draganddrop.DynamicGridView;
import hotels.car.rentals.flights.ukasoft.util.CursorPaths;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.MediaFileUtils;
import hotels.car.rentals.flights.ukasoft.util.MediaIntentUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener for clicks, grid taps, long presses, drag end, slot removal and
 * loader callbacks, so all of these share the fields below.
 */
public class CarPhotoVideoFragment extends CarDetailsFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, androidx.loader.app.LoaderManager.LoaderCallbacks, DynamicGridView.DragListener, GalleryPhotoAdapter.RemoveClickListener {

    /**
     * Bundle key that carries the Uri a loader must resolve. It is prefixed with the canonical
     * class name so it cannot collide with keys from other classes.
     */
    private static final String KEY_FILE_URI = CarPhotoVideoFragment.class.getCanonicalName() + ".KEY_FILE_URI";
    /**
     * Holds exactly eight slots, filled with Uri.EMPTY in onCreate. A slot counts as empty when
     * its Uri equals Uri.EMPTY, and the adapter is built over this same list.
     */
    private ArrayList<GalleryPhotoAdapterModel> photoModels;
    private GalleryPhotoAdapter photoAdapter;
    /**
     * Source image of the capture or crop in progress. It is set from captureImage and in
     * startCrop, and cleared when a crop fails, when a photo is removed, or when the crop file
     * cannot be created.
     */
    private Uri photoUri;
    /**
     * File Uri of the temporary file that uCrop writes into. The crop result reads it, because the
     * returned intent is not used.
     */
    private Uri cropOutputUri;
    /**
     * The single video. Null means there is no video, and hasVideo depends on that. The scheme can
     * be file, http(s) or content, and each scheme takes its own branch in onViewCreated and in
     * the delete path.
     */
    private Uri videoUri;
    /**
     * Grid slot that was last tapped or asked to be removed. The crop result and the removal
     * confirmation both write to this slot, so it must be set before their dialogs open.
     */
    private int selectedPosition;
    /**
     * Maps a local file path to the remote path reported by ACTION_UPLOAD_PREPARED. In edit mode,
     * remote image URLs map to themselves. The values become the image list in saveCarDetails.
     */
    private HashMap<String, String> ftpUploadedPaths;
    /**
     * Maps a local file path, or a remote image URL in edit mode, to the Uri shown in the UI.
     * Upload broadcasts carry only a path, so this map is how the receiver finds the matching
     * slot.
     */
    private HashMap<String, Uri> uriByPath = null;

    private DynamicGridView photoGrid;
    private RelativeLayout carVideoLayout;
    private ImageView videoPreview;
    private RelativeLayout videoContainer;
    private View videoHintLayout;
    private TextView videoStatusText;
    private ProgressBar progressBar;
    /**
     * Remote name of the video reported by the prepared broadcast. It is cleared on failure,
     * cancel or delete, and saveCarDetails writes it only when it is not null.
     */
    private String uploadedVideoName;
    /**
     * Registered on the activity in onAttach and unregistered in onDestroy, so it stays active
     * while the fragment exists, not only while its view does.
     */
    private BroadcastReceiver uploadReceiver;

    public CarPhotoVideoFragment() {
    }

    /**
     * Takes no arguments. onCreate reads the initial state from carDetails or from the host's car
     * details.
     */
    public static CarPhotoVideoFragment newInstance() {
        CarPhotoVideoFragment fragment = new CarPhotoVideoFragment();
        return fragment;
    }

    /**
     * The receiver is created and registered here, before onCreate builds the maps it reads.
     * Broadcasts are delivered on the main thread after registration, so they do not run while
     * this method is still running.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each broadcast is routed by its local path. If the path maps to the current videoUri it
        // updates the video spinner and name; otherwise it is treated as a photo and updates the
        // slot whose Uri matches.
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null && intent.getAction() != null) {

                    // Broadcasts without a local path are ignored.
                    if(intent.hasExtra(FtpUploaderService.EXTRA_LOCAL_PATH)) {
                        String localPaths = intent.getStringExtra(FtpUploaderService.EXTRA_LOCAL_PATH);
                        // uriByPath.get returns the Uri registered when the upload started. For
                        // example, after a recording, the path of videoUri maps back to videoUri,
                        // so its broadcasts take this branch.
                        if(videoUri != null && videoUri.equals(uriByPath.get(localPaths))) {
                            switch(intent.getAction()) {
                                // The remote name is stored as soon as it is known, so
                                // saveCarDetails can write it even before the upload completes.
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_PREPARED": {
                                    uploadedVideoName = intent.getStringExtra(FtpUploaderService.EXTRA_FTP_PATH);
                                    break;
                                }
                                // Begin and progress are handled the same way: both only show the
                                // spinner, and no progress value is read.
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_BEGIN":
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPDATE_UPLOAD_PROGRESS": {
                                    progressBar.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_COMPLETED": {
                                    progressBar.setVisibility(View.GONE);
                                    break;
                                }
                                // The toast names the local path. Clearing the name keeps
                                // saveCarDetails from writing a video name for a failed upload.
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_FAILED": {
                                    Toast.makeText(getContext().getApplicationContext(), getString(R.string.toast_title_file_upload_failed, localPaths), Toast.LENGTH_SHORT).show();

                                    progressBar.setVisibility(View.GONE);

                                    uploadedVideoName = null;
                                    break;
                                }
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_CANCELED":{
                                    progressBar.setVisibility(View.GONE);

                                    uploadedVideoName = null;
                                    break;
                                }
                            }
                        } else if(photoAdapter != null){
                            // This branch is used only once onViewCreated has created the adapter.
                            switch (intent.getAction()) {
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_PREPARED": {
                                    // This entry marks the photo as uploaded, both for
                                    // saveCarDetails and for the remote delete when the slot is
                                    // removed.
                                    ftpUploadedPaths.put(localPaths, intent.getStringExtra(FtpUploaderService.EXTRA_FTP_PATH));
                                    break;
                                }
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_BEGIN": {
                                    // findPhotoByUri returns null when the slot was cleared or
                                    // replaced since the upload began, and then nothing is
                                    // updated.
                                    GalleryPhotoAdapterModel model = photoAdapter.findPhotoByUri(uriByPath.get(localPaths));
                                    if (model != null) {
                                        model.setShowUploadAnimation(true);
                                        model.setUploadComplete(false);
                                        photoAdapter.notifyDataSetChanged();
                                    }

                                    break;
                                }

                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_COMPLETED": {
                                    GalleryPhotoAdapterModel model = photoAdapter.findPhotoByUri(uriByPath.get(localPaths));
                                    if (model != null) {
                                        model.setShowUploadAnimation(false);
                                        model.setUploadComplete(true);
                                        photoAdapter.notifyDataSetChanged();
                                    }

                                    break;
                                }

                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_FAILED": {
                                    Toast.makeText(getContext().getApplicationContext(), getString(R.string.toast_title_file_upload_failed, localPaths), Toast.LENGTH_SHORT).show();
                                    // A failed upload is then cleared as a canceled one is.
                                }
                                case "hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_CANCELED":{
                                    // Dropping the remote name keeps this photo out of the list
                                    // saveCarDetails builds. uriByPath keeps the path, so later
                                    // broadcasts for it still resolve.
                                    ftpUploadedPaths.remove(localPaths);

                                    GalleryPhotoAdapterModel model = photoAdapter.findPhotoByUri(uriByPath.get(localPaths));
                                    if (model != null) {
                                        model.setShowUploadAnimation(false);
                                        model.setUploadComplete(false);
                                        photoAdapter.notifyDataSetChanged();
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        };

        // These are the six actions the receiver switches on. ACTION_DELETE_FILE is only sent to
        // the service and is not listened for here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_PREPARED");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPDATE_UPLOAD_PROGRESS");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_BEGIN");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_COMPLETED");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_FAILED");
        filter.addAction("hotels.car.rentals.flights.ukasoft.ACTION_UPLOAD_CANCELED");

        // From API 33 a runtime-registered receiver must state whether it is exported. Not
        // exported means it receives broadcasts only from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(uploadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(uploadReceiver, filter);
        }
    }

    /**
     * Builds the eight empty slots, fills them from saved details, then seeds the maps and
     * videoUri. The source depends on isEditing, meaning whether the host supplies car details.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photoModels = new ArrayList<>();

        // The grid has a fixed capacity of eight, and saveCarDetails sizes its Uri array to match.
        for(int i = 0 ; i < 8; i++) {
            photoModels.add(new GalleryPhotoAdapterModel(Uri.EMPTY));
        }

        // In edit mode, local photos saved earlier win; only when there are none do the remote
        // image URLs fill the slots. A new car uses carDetails' local photos.
        List<String> uriStrings = null;
        if(isEditing()){
            if(getHostCarDetails().getLocalPhotos().isEmpty()){
                uriStrings = getHostCarDetails().getImages();
            } else {
                uriStrings = getHostCarDetails().getLocalPhotos();
            }
        } else {
            uriStrings = carDetails.getLocalPhotos();
        }

        if(uriStrings != null) {
            // Entry i fills slot i, and a null entry leaves its slot empty, so positions survive a
            // round trip. For example, [a, null, b] fills slots 0 and 2 and leaves slot 1 empty.
            for(int i = 0; i < uriStrings.size(); i++) {
                String uriString = uriStrings.get(i);
                if (uriString != null) {
                    photoModels.get(i).setUri(Uri.parse(uriString));
                }
            }
        }

        // Both maps are rebuilt on every onCreate, so any upload state from a previous instance is
        // not carried over.
        uriByPath = new HashMap<>();
        ftpUploadedPaths = new HashMap<>();
        if(isEditing()){
            if(getHostCarDetails().getImages() != null) {
                // Existing remote images count as already uploaded, with the URL as both key and
                // value. saveCarDetails then keeps them, and removing an http slot drops them by
                // the Uri's full string.
                for (String path : getHostCarDetails().getImages()) {
                    if (path != null) {
                        ftpUploadedPaths.put(path, path);
                    }
                }

                for (String uriString : getHostCarDetails().getImages()) {
                    if (uriString != null) {
                        uriByPath.put(uriString, Uri.parse(uriString));
                    }
                }
            }

            // A link that is a valid URL takes priority over a stored local video Uri.
            if(getHostCarDetails().getVideoLink() != null && URLUtil.isValidUrl(getHostCarDetails().getVideoLink())){
                videoUri = Uri.parse(getHostCarDetails().getVideoLink());
            } else if(getHostCarDetails().getLocalVideoUri() != null){
                videoUri = Uri.parse(getHostCarDetails().getLocalVideoUri());
            }
        } else {
            if (carDetails.getLocalVideoUri() != null) {
                videoUri =  Uri.parse(carDetails.getLocalVideoUri());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.company_car_photo_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created once per fragment instance and reused when the view is recreated,
        // so slot state persists for the fragment's lifetime.
        if(photoAdapter == null) {
            photoAdapter = new GalleryPhotoAdapter(getContext(), photoModels);
            photoAdapter.removeListener = this;
        }
        photoGrid = (DynamicGridView) view.findViewById(R.id.dynamicGridViewPictures);
        photoGrid.setAdapter(photoAdapter);
        // Four columns lay the eight slots out in two rows.
        photoGrid.setNumColumns(4);
        photoGrid.setOnItemClickListener(this);
        photoGrid.setOnItemLongClickListener(this);
        photoGrid.setOnDropListener(this);

        view.findViewById(R.id.imageButtonVideoDelete).setOnClickListener(this);
        view.findViewById(R.id.imageButtonPlayVideo).setOnClickListener(this);
        videoPreview = (ImageView) view.findViewById(R.id.imageViewVideoPreview);
        view.findViewById(R.id.buttonNext).setOnClickListener(this);

        carVideoLayout = (RelativeLayout) view.findViewById(R.id.linearLayoutCarVideo);
        carVideoLayout.setOnClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        videoContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutVideo);

        videoHintLayout = view.findViewById(R.id.layoutVideoHint);
        videoStatusText = (TextView) view.findViewById(R.id.textViewVideoStatus);

        // The preview depends on the scheme. A file Uri gets a thumbnail from its path, an http(s)
        // link gets an image through Glide, and any other Uri is resolved to a path by a loader,
        // whose result shows the thumbnail.
        if(videoUri != null) {

            if("file".equalsIgnoreCase(videoUri.getScheme())){ // local video case

                carVideoLayout.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);

                UiUtils.loadVideoThumbnail(videoUri.getSchemeSpecificPart(), videoPreview);
            } else {
                if (UiUtils.isHttpUri(videoUri)) { // remote video case

                    carVideoLayout.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.VISIBLE);
                    // thumbnail(0.1f) first shows a tenth-size load, and the error drawable
                    // replaces a preview that fails to load.
                    Glide.with(getContext())
                            .load(UiUtils.getYoutubeThumbnailUrl(videoUri))
                            .centerCrop()
                            .error(R.drawable.ic_image_not_found)
                            .thumbnail(0.1f)
                            .into(videoPreview);
                } else { // content uri case: resolve the local path first

                    Bundle bundle = new Bundle();
                    bundle.putParcelable(KEY_FILE_URI, videoUri);
                    getLoaderManager().restartLoader(R.id.loader_id_get_local_path_for_video, bundle, this);
                }
            }
        } else {
            // This runs when the host has a video name and link but onCreate set no videoUri,
            // which means the link was not a valid URL and there was no local Uri. The link text
            // is then shown in place of the hint.
            if(getHostCarDetails() != null && getHostCarDetails().getVideoName() != null && getHostCarDetails().getVideoLink() != null) { // edit video case
                videoHintLayout.setVisibility(View.INVISIBLE);
                videoStatusText.setVisibility(View.VISIBLE);
                videoStatusText.setText(getHostCarDetails().getVideoLink());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The step title is set with a font from the app's assets. It runs here because the action
        // bar belongs to the activity.
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(), R.string.company_activity_title_2_of_4, "Bebas_Neue_Bold.ttf"));
    }

    /**
     * This pairs with the registration in onAttach. Upload broadcasts go on being handled while
     * the fragment only has its view destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(uploadReceiver);
    }

    /**
     * Routes results by request code. Each code matches a setTargetFragment or
     * startActivityForResult call in this class, so a new dialog needs its own unused code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: { // add photo menu case
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Result 0 from the photo source dialog captures with the camera and result 1
                    // picks from the gallery. When permission is missing it is requested with code
                    // 12 or 15, and onRequestPermissionsResult repeats the action once it is
                    // granted.
                    switch (data.getIntExtra(PictureSourceDialog.KEY_RESULT_ID, -1)) {
                        case 0: {
                            if(androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // The returned Uri is kept because the camera result (code 2)
                                // reads photoUri and not the returned intent.
                                photoUri = MediaIntentUtils.captureImage(getActivity(), this, 2);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                            }
                            break;
                        }
                        case 1: {
                            if(androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                MediaIntentUtils.pickImage(getActivity(), this, 3);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 15);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }

            // The captured photo is checked against the other slots before cropping, so a
            // duplicate only shows a toast.
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    if(photoAdapter.isUniquePhoto(photoUri)) {

                        startCrop(photoUri);
                    } else {
                        Toast.makeText(getContext().getApplicationContext(), R.string.toast_message_file_already_added, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            // A picked image goes straight to cropping, and the cropped result is checked for
            // uniqueness later.
            case 3: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {

                        startCrop(data.getData());
                    }
                }
                break;
            }

            // Removal of slot selectedPosition is handled by Uri kind. An uploaded file has the
            // service delete it by its local path and both maps dropped. An http Uri only has its
            // map entries dropped. Any other Uri is resolved by a loader, and its remote copy is
            // deleted in onLoadFinished.
            case 4: { // remove photo confirmation dialog case
                if(resultCode == Activity.RESULT_OK) {
                    photoUri = null;
                    GalleryPhotoAdapterModel model = (GalleryPhotoAdapterModel) photoAdapter.getItem(selectedPosition);
                    if("file".equalsIgnoreCase(model.getUri().getScheme()) && ftpUploadedPaths.get(model.getUri().getPath()) != null) { // local file already uploaded

                        Intent intent = new Intent(getContext().getApplicationContext(), FtpUploaderService.class);
                        intent.setAction("hotels.car.rentals.flights.ukasoft.ACTION_DELETE_FILE");
                        intent.putExtra(FtpUploaderService.EXTRA_FILE_PATH, model.getUri().getPath());
                        intent.putExtra(FtpUploaderService.EXTRA_DESTINATION, "youtube");
                        intent.putExtra(FtpUploaderService.EXTRA_ACCESS_TOKEN, "YOUR_FTP_PASSWORD");
                        uriByPath.remove(model.getUri().getPath());
                        ftpUploadedPaths.remove(model.getUri().getPath());
                        getActivity().startService(intent);
                    } else if(UiUtils.isHttpUri(model.getUri())) {
                        uriByPath.remove(model.getUri().toString());
                        ftpUploadedPaths.remove(model.getUri().toString());
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putParcelable(KEY_FILE_URI, model.getUri());
                        getLoaderManager().restartLoader(R.id.loader_id_get_local_path_for_image_and_remove_from_ftp, bundle, this);
                    }
                    // The slot is emptied right away. The loader already holds the Uri in its
                    // bundle, so clearing the slot does not affect it.
                    model.setUri(Uri.EMPTY);
                    photoAdapter.notifyDataSetChanged();
                }
                break;
            }

            // This result comes from the dialog shown for four or fewer photos. A cancel result
            // continues: to the next step if there is a video, otherwise to the add-video prompt.
            // Any other result leaves the user on the grid.
            case 5: {
                if(resultCode == Activity.RESULT_CANCELED) {
                    if(hasVideo()) {
                        goToNextStep();
                    } else {
                        showAddVideoDialog();
                    }
                }

                break;
            }

            // Result 0 from the video source dialog records and result 1 picks. Missing
            // permissions are requested with codes 13 and 14.
            case 6: { // add video menu case
                if (resultCode == Activity.RESULT_OK && data != null) {
                    switch (data.getIntExtra(VideoSourceDialog.TAG, -1)) {
                        case 0: {
                            if(androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // Assigned now so the recording result can fall back to this Uri
                                // when the returned intent carries no data.
                                videoUri = MediaIntentUtils.captureVideo(getActivity(), this);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 13);
                            }

                            break;
                        }

                        case 1: {
                            if(androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                MediaIntentUtils.pickVideo(getActivity(), this);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 14);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }

            // A data Uri in the returned intent replaces the Uri returned by captureVideo. A
            // portrait video is rejected; otherwise the video is previewed, registered and
            // uploaded.
            case 7: {
                if (resultCode == Activity.RESULT_OK) {

                    if(data != null && data.getData() != null) {

                        videoUri = data.getData();
                    }

                    // Clearing videoUri makes hasVideo false, so the Next button asks for a video
                    // again.
                    if(UiUtils.isPortraitVideo(videoUri.getPath())){
                        videoUri = null;
                        showErrorDialog(getString(R.string.toast_message_repeat_video_recording));
                    } else {
                        carVideoLayout.setVisibility(View.GONE);
                        videoContainer.setVisibility(View.VISIBLE);

                        if (videoUri != null) {
                            // Marks the edited car's video as replaced.
                            if (getHostCarDetails() != null)
                                getHostCarDetails().setIsReupload(true);
                            // The path is registered before the upload starts, so the receiver can
                            // match its broadcasts to videoUri.
                            uriByPath.put(videoUri.getPath(), videoUri);
                            UiUtils.loadVideoThumbnail(videoUri.getSchemeSpecificPart(), videoPreview);
                            FtpUploaderService.startUpload(getContext(), videoUri.getPath());
                        }
                    }
                }

                break;
            }

            // The picked content Uri is resolved to a path with UriUtils for the portrait check
            // and for the upload. A loader separately resolves the path again to show the
            // thumbnail.
            case 8: {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    videoUri = data.getData();

                    if(UiUtils.isPortraitVideo(UriUtils.getFilePath(getContext(), videoUri))){
                        videoUri = null;
                        showErrorDialog(getString(R.string.toast_message_repeat_video_choosing));
                    } else {
                        if (getHostCarDetails() != null)
                            getHostCarDetails().setIsReupload(true);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(KEY_FILE_URI, videoUri);
                        // The loader only updates the preview. Its put into uriByPath is skipped
                        // when this branch has already registered the path.
                        getLoaderManager().restartLoader(R.id.loader_id_get_local_path_for_video, bundle, this);
                        String path = UriUtils.getFilePath(getContext(), videoUri);
                        if (path != null) {
                            uriByPath.put(path, videoUri);
                            FtpUploaderService.startUpload(getContext(), path);
                        }
                    }
                }
                break;
            }

            // On confirmation, a file video is deleted remotely by its path, and a content video
            // is first resolved by a loader. The UI is reset and videoUri cleared at once; the
            // loader keeps its own copy of the Uri in the bundle.
            case 9: {
                if (resultCode == Activity.RESULT_OK) {
                    if("file".equalsIgnoreCase(videoUri.getScheme())) { // local video case

                        Intent intent = new Intent(getContext().getApplicationContext(), FtpUploaderService.class);
                        intent.setAction("hotels.car.rentals.flights.ukasoft.ACTION_DELETE_FILE");
                        intent.putExtra(FtpUploaderService.EXTRA_FILE_PATH, videoUri.getPath());
                        intent.putExtra(FtpUploaderService.EXTRA_DESTINATION, "youtube");
                        intent.putExtra(FtpUploaderService.EXTRA_ACCESS_TOKEN, "YOUR_FTP_PASSWORD");
                        getActivity().startService(intent);

                        uriByPath.remove(videoUri.getPath());
                    } else { // content uri case: resolve the local path before removing
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(KEY_FILE_URI, videoUri);
                        getLoaderManager().restartLoader(R.id.loader_id_get_local_path_for_video_and_remove_from_ftp, bundle, this);
                    }

                    progressBar.setVisibility(View.GONE);
                    carVideoLayout.setVisibility(View.VISIBLE);
                    videoContainer.setVisibility(View.GONE);

                    videoUri = null;
                    uploadedVideoName = null;
                }

                break;
            }

            // This runs for any result of the no-photo dialog and opens the photo source choice
            // for position 0, whose result arrives as code 1.
            case 10: {
                MediaIntentUtils.showChoiceDialog(getActivity(), this, 0, 1);
                break;
            }

            // Result from the add-video prompt: OK opens the video source dialog, and cancel skips
            // to the next step without a video.
            case 11: {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        showVideoSourceDialog();
                        break;
                    }

                    case Activity.RESULT_CANCELED: {
                        goToNextStep();
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        // This check sits outside the switch, so a switch case using 69 would run in addition to
        // it.
        if (requestCode == UCrop.REQUEST_CROP) { // crop result
            // The cropped file goes into slot selectedPosition. A non-file Uri is resolved by a
            // loader before upload, and a file Uri is registered and uploaded directly by its
            // path.
            if(resultCode == Activity.RESULT_OK) { // crop result ok case
                Uri croppedUri = cropOutputUri;
                int position = selectedPosition;
                // Uniqueness is checked across all slots before the slot is changed, so a
                // duplicate leaves the slot as it was.
                if(photoAdapter.isUniquePhoto(croppedUri)) {
                    ((GalleryPhotoAdapterModel) photoAdapter.getItem(position)).setUri(croppedUri);
                    photoAdapter.notifyDataSetChanged();

                    if(!"file".equalsIgnoreCase(croppedUri.getScheme())) { // content uri case

                        Bundle bundle = new Bundle();
                        bundle.putParcelable(KEY_FILE_URI, croppedUri);
                        getLoaderManager().restartLoader(R.id.loader_id_get_local_path_for_image, bundle, this);
                    } else { // local file case

                        String path = croppedUri.getPath();
                        if (path != null) {
                            uriByPath.put(path, croppedUri);
                            FtpUploaderService.startUpload(getContext(), path);
                        }
                    }
                } else {
                    Toast.makeText(getContext().getApplicationContext(), R.string.toast_message_file_already_added, Toast.LENGTH_SHORT).show();
                }

            } else if(resultCode == UCrop.RESULT_ERROR) { // crop error
                // Only a crop error clears the pending Uris; a plain cancel leaves them set.
                photoUri = null;
                cropOutputUri = null;
            }
        }
    }

    /**
     * Codes 12 to 15 each repeat one of the four media actions that were waiting for a permission.
     * One permission is requested each time, so success means exactly one result and it is
     * granted. Anything else shows the storage snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {
            case 12: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoUri = MediaIntentUtils.captureImage(getActivity(), this, 2);
                } else {
                    showPermissionSnackbar();
                }
                break;
            }
            case 13: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    videoUri = MediaIntentUtils.captureVideo(getActivity(), this);
                } else {
                    showPermissionSnackbar();
                }
                break;
            }
            case 14: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaIntentUtils.pickVideo(getActivity(), this);
                } else {
                    showPermissionSnackbar();
                }
                break;
            }
            case 15: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaIntentUtils.pickImage(getActivity(), this, 3);
                } else {
                    showPermissionSnackbar();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        switch (id) {
            // Checks run in this order. With no photo, the no-photo dialog opens (code 10). With
            // one to four photos, the few-photos dialog opens (code 5). With five or more photos
            // and no video, the add-video prompt opens (code 11). Otherwise the form moves on. For
            // example, three photos and a video still show the few-photos dialog.
            case R.id.buttonNext:
                boolean isChecked = true;
                if(!hasPickedPhotos()) { // no photo case
                    MessageDialog messageDialog = MessageDialog.newInstanceWithButton(getString(R.string.dialog_title_checker_photo), getString(R.string.dialog_message_one_photo_required), getString(R.string.dialog_checker_add_more_photo));
                    messageDialog.setTargetFragment(this, 10);
                    messageDialog.show(getFragmentManager(), MessageDialog.class.getSimpleName());
                    isChecked = false;
                } else if(hasAtMostFourPhotos()) { // four or fewer photos case
                    MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(getString(R.string.dialog_title_checker_photo), getString(R.string.dialog_message_checker_photo), getString(R.string.dialog_checker_add_more_photo), getString(R.string.dialog_button_title_skip), true);
                    messageDialogFragment.setTargetFragment(this, 5);
                    messageDialogFragment.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
                    isChecked = false;
                } else {
                    if(!hasVideo()) { // no video case
                        showAddVideoDialog();
                        isChecked = false;
                    }
                }

                if(isChecked) {

                    goToNextStep();
                }

                break;

            // A new car plays videoUri through UiUtils. In edit mode only a valid-URL link is
            // opened, and only if some activity can handle it; otherwise the tap does nothing.
            case R.id.imageButtonPlayVideo: // play video case
                if(!isEditing()) {
                    UiUtils.playVideo(videoUri, getContext());
                } else {
                    if(getHostCarDetails().getVideoLink() != null && URLUtil.isValidUrl(getHostCarDetails().getVideoLink())){

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getHostCarDetails().getVideoLink()));
                        if (intent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
                break;
            // Confirmation arrives as code 9, which deletes the video.
            case R.id.imageButtonVideoDelete: // delete video confirmation case
                MessageDialogFragment deleteVideoDialog = MessageDialogFragment.newInstanceWithoutButtons(getString(R.string.dialog_title_delete_video), getString(R.string.dialog_message_delete_video));
                deleteVideoDialog.setTargetFragment(this, 9);
                deleteVideoDialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());

                break;
            case R.id.linearLayoutCarVideo: // add video menu case
                showVideoSourceDialog();

                break;
        }
    }

    /**
     * The position is stored first, so the crop result that follows the source choice (code 1)
     * fills this slot.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        selectedPosition = position;
        MediaIntentUtils.showChoiceDialog(getActivity(), this, position, 1);
    }

    /**
     * Called by the adapter through the removeListener set in onViewCreated. The stored position
     * is read when code 4 confirms the removal.
     */
    @Override
    public void onRemoveClick(int position) {

        selectedPosition = position;
        MessageDialogFragment deletePhotoDialog = MessageDialogFragment.newInstanceWithoutButtons(getString(R.string.dialog_title_delete_photo), getString(R.string.dialog_message_delete_photo));
        deletePhotoDialog.setTargetFragment(this, 4);
        deletePhotoDialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    /**
     * Returns true in every case, which consumes the long press so no item click follows. Blocking
     * parent interception keeps a scrolling parent from taking over the drag gesture. The dragging
     * flag is set whenever drag is enabled, even when the position is invalid.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        DynamicGridView gridView = photoGrid;
        if (gridView.dragEnabled) {
            gridView.requestDisallowInterceptTouchEvent(true);

            if (DynamicGridView.isSupported()) {
                if (gridView.animationsEnabled) gridView.resetAnimations();
            }

            if (position != AdapterView.INVALID_POSITION) {
                gridView.startDrag(position);
            }

            gridView.dragging = true;
        }


        return true;
    }

    /**
     * Undoes what onItemLongClick set: it clears the flag, lets the parent intercept touches
     * again, and finishes the drag with animation only when animations are supported and enabled.
     */
    @Override
    public void onDragFinished() {
        DynamicGridView gridView = photoGrid;
        gridView.dragging = false;
        gridView.requestDisallowInterceptTouchEvent(false);

        if (DynamicGridView.isSupported()) {
            if (gridView.animationsEnabled) gridView.finishDrag(true);
        }
    }

    /**
     * Images are listed in grid order first, then any uploaded names that match no slot. Local
     * slot Uris and the video Uri are stored alongside them so onCreate can restore the slots
     * later.
     */
    @Override
    public void saveCarDetails(DealerCarDetails carDetails) {
        if(carDetails != null) {

            // Uploaded images are listed in grid order, so the first slot's photo is the cover.
            // Uploaded paths that match no slot follow.
            ArrayList<String> images = new ArrayList<>();
            if (photoAdapter != null && photoAdapter.items != null) {
                for (Object item : photoAdapter.items) {
                    Uri uri = ((GalleryPhotoAdapterModel) item).getUri();
                    String uploaded = uri == null ? null : ftpUploadedPaths.get("file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : uri.toString());
                    if (uploaded != null && !images.contains(uploaded)) {
                        images.add(uploaded);
                    }
                }
            }
            // HashMap iteration order is unspecified, so leftover names come after the
            // slot-ordered ones in no fixed order.
            for (String uploaded : ftpUploadedPaths.values()) {
                if (!images.contains(uploaded)) {
                    images.add(uploaded);
                }
            }
            carDetails.setImages(images);
            // Null when there is no video, which onCreate reads back as no video.
            carDetails.setLocalVideoUri(videoUri != null ? videoUri.toString() : null);

            // Only a video whose remote name was reported gets a name. The link is then set to a
            // display string, not a playable URL.
            if(uploadedVideoName != null) {
                carDetails.setVideoName(uploadedVideoName);
                carDetails.setVideoLink(getString(R.string.text_processing_video));
            }

            if (photoAdapter != null) {
                List photoAdapterModels = photoAdapter.items;
                // An eight-element array aligned with the slots, where empty slots become null,
                // which is what onCreate's index-by-index restore expects.
                String[] uriStrings = new String[8];

                if (photoAdapterModels != null) {
                    for (int i = 0; i < photoAdapterModels.size(); i++) {
                        GalleryPhotoAdapterModel photoModel = (GalleryPhotoAdapterModel) photoAdapterModels.get(i);
                        uriStrings[i] = photoModel.getUri() != null && !photoModel.getUri().equals(Uri.EMPTY) ? photoModel.getUri().toString() : null;
                    }

                    carDetails.setLocalPhotos(new ArrayList<>(Arrays.asList(uriStrings)));
                }
            }
        }
    }

    /**
     * Edit mode means the host supplies car details. Otherwise the inherited carDetails is used.
     */
    @Override
    public boolean isEditing() {
        return getHostCarDetails() != null;
    }

    /**
     * All four ids build the same query, the DATA column of the given Uri; the id only selects
     * what onLoadFinished does. An unknown id returns null.
     */
    @Override
    public final androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] proj = { MediaStore.Images.Media.DATA };

        switch(id) {
            case R.id.loader_id_get_local_path_for_image:
                return new androidx.loader.content.CursorLoader(getContext().getApplicationContext(),
                        (Uri) args.getParcelable(KEY_FILE_URI),
                        proj, null, null, null);
            case R.id.loader_id_get_local_path_for_image_and_remove_from_ftp:
                return new androidx.loader.content.CursorLoader(getContext().getApplicationContext(),
                        (Uri) args.getParcelable(KEY_FILE_URI),
                        proj, null, null, null);
            case R.id.loader_id_get_local_path_for_video:
                return new androidx.loader.content.CursorLoader(getContext().getApplicationContext(),
                        (Uri) args.getParcelable(KEY_FILE_URI),
                        proj, null, null, null);
            case R.id.loader_id_get_local_path_for_video_and_remove_from_ftp:
                return new androidx.loader.content.CursorLoader(getContext().getApplicationContext(),
                        (Uri) args.getParcelable(KEY_FILE_URI),
                        proj, null, null, null);
        }

        return null;
    }

    /**
     * Each id turns the resolved path into one follow-up action: upload an image, delete an image
     * remotely, show the video thumbnail, or delete the video remotely.
     */
    @Override
    public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch(loader.getId()) {
            case R.id.loader_id_get_local_path_for_image: {
                if (cursor != null) {

                    // The upload starts only for a path not yet registered, so resolving the same
                    // file again does not upload it twice.
                    String path = MediaFileUtils.getDataPath(cursor);
                    if (path != null) {
                        if(!uriByPath.containsKey(path)) {
                            uriByPath.put(path, ((androidx.loader.content.CursorLoader) loader).getUri());
                            FtpUploaderService.startUpload(getContext(), path);
                        }
                    }
                }
                break;
            }

            case R.id.loader_id_get_local_path_for_image_and_remove_from_ftp: {
                if (cursor != null) {

                    String path = MediaFileUtils.getDataPath(cursor);
                    if (path != null) {

                        // Only an uploaded photo is deleted, and the service gets its remote name.
                        // A file Uri removed through the code 4 result passes its local path
                        // instead.
                        if (ftpUploadedPaths.get(path) != null) {
                            Intent intent = new Intent(getContext().getApplicationContext(), FtpUploaderService.class);
                            intent.setAction("hotels.car.rentals.flights.ukasoft.ACTION_DELETE_FILE");
                            intent.putExtra(FtpUploaderService.EXTRA_FILE_PATH, ftpUploadedPaths.get(path));
                            intent.putExtra(FtpUploaderService.EXTRA_DESTINATION, "youtube");
                            intent.putExtra(FtpUploaderService.EXTRA_ACCESS_TOKEN, "YOUR_FTP_PASSWORD");
                            getActivity().startService(intent);

                            uriByPath.remove(path);
                            ftpUploadedPaths.remove(path);

                        }
                    }
                }
                break;
            }

            case R.id.loader_id_get_local_path_for_video:
                if (cursor != null) {

                    String path = CursorPaths.getDataPath(cursor);

                    // This only shows the thumbnail and records the path. A chosen video's upload
                    // starts in onActivityResult, so a video shown again is not uploaded again.
                    if (path != null) {
                        carVideoLayout.setVisibility(View.GONE);
                        videoContainer.setVisibility(View.VISIBLE);
                        UiUtils.loadVideoThumbnail(path, videoPreview);

                        if(!uriByPath.containsKey(path))
                            uriByPath.put(path, ((androidx.loader.content.CursorLoader) loader).getUri());
                    }
                }
                break;


            // The resolved video path is dropped from uriByPath and its delete is sent whether or
            // not the upload had finished.
            case R.id.loader_id_get_local_path_for_video_and_remove_from_ftp:
                if (cursor != null) {
                    String path = CursorPaths.getDataPath(cursor);

                    if (path != null) {

                        uriByPath.remove(path);
                        Intent intent = new Intent(getContext().getApplicationContext(), FtpUploaderService.class);
                        intent.setAction("hotels.car.rentals.flights.ukasoft.ACTION_DELETE_FILE");
                        intent.putExtra(FtpUploaderService.EXTRA_FILE_PATH, path);
                        intent.putExtra(FtpUploaderService.EXTRA_DESTINATION, "youtube");
                        intent.putExtra(FtpUploaderService.EXTRA_ACCESS_TOKEN, "YOUR_FTP_PASSWORD");
                        getActivity().startService(intent);
                    }
                }
                break;
        }
    }

    /**
     * No cursor is stored, so there is nothing to release.
     */
    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {
    }

    /**
     * True as soon as any slot holds something other than Uri.EMPTY.
     */
    private boolean hasPickedPhotos() {
        for(Object item : photoAdapter.items) {
            GalleryPhotoAdapterModel photoModel = (GalleryPhotoAdapterModel) item;
            if(photoModel != null && !photoModel.getUri().equals(Uri.EMPTY)){
                return true;
            }
        }

        return false;
    }

    /**
     * Counts non-empty slots, so zero also returns true. onClick checks hasPickedPhotos first,
     * which makes this the one-to-four case there. For example, four photos give true and five
     * give false.
     */
    private boolean hasAtMostFourPhotos() {
        int quantityOfPickedPhotos = 0;
        for(Object item : photoAdapter.items) {
            GalleryPhotoAdapterModel photoModel = (GalleryPhotoAdapterModel) item;
            if(photoModel != null && !photoModel.getUri().equals(Uri.EMPTY)){
                quantityOfPickedPhotos++;
            }
        }

        return quantityOfPickedPhotos <= 4;
    }

    private boolean hasVideo() {
        return videoUri != null;
    }

    private void showVideoSourceDialog() {
        VideoSourceDialog videoSourceDialog = new VideoSourceDialog();
        videoSourceDialog.setTargetFragment(this, 6);
        videoSourceDialog.show(getFragmentManager(), VideoSourceDialog.class.getSimpleName());
    }

    private void showAddVideoDialog() {
        MessageDialogFragment addVideoDialog = MessageDialogFragment.newInstance(getString(R.string.dialog_title_checker_video), getString(R.string.dialog_message_checker_video), getString(R.string.dialog_checker_add_video), getString(R.string.dialog_button_title_skip), true);
        addVideoDialog.setTargetFragment(this, 11);
        addVideoDialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
    }

    /**
     * Only edit mode writes state here, into the host's car details, before the price step
     * replaces this fragment.
     */
    private void goToNextStep() {
        // write the current state into the edited car details before moving on
        if(isEditing()) {
            saveCarDetails(getHostCarDetails());
        }

        getHostActivity().replaceFragment(DealerCarPriceFragment.newInstance(), true, false);
    }

    /**
     * Creates a temporary file as the crop destination and launches uCrop keeping the source
     * aspect ratio. The result arrives as UCrop.REQUEST_CROP. If the file cannot be created, the
     * source is cleared, an error dialog shows, and no crop result follows.
     */
    private void startCrop(Uri photoUri) {
        this.photoUri = photoUri;
        try {
            File tempFile = MediaFileUtils.createImageFile();
            cropOutputUri = Uri.fromFile(tempFile);
            // ucrop 2.2.0 starts only support-library fragments, so its intent is started here
            startActivityForResult(UCrop.of(this.photoUri, cropOutputUri).useSourceImageAspectRatio()
                    .getIntent(getActivity()), UCrop.REQUEST_CROP);
        } catch (IOException e) {
            e.printStackTrace();
            this.photoUri = null;
            showErrorDialog(getString(R.string.dialog_title_can_not_create_temp_file));
        }
    }

    /**
     * Runs only while the view exists, since the snackbar attaches to it. The snackbar is stored
     * in the inherited field before showSnackbar displays it.
     */
    private void showPermissionSnackbar() {
        if(getView() != null) {
            snackbar = MediaIntentUtils.showStoragePermissionSnackbar(getContext(), getView());

            showSnackbar();
        }
    }
}
