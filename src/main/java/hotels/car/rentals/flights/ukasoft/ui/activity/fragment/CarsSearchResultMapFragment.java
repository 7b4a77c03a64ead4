/*
 * Shows car rental search results as clustered price markers on a Google map. On activity
 * creation, reloadData restarts a cursor loader built from the CarFilter. When that cursor
 * arrives, the currency sign is read from its first row and updateMarkers restarts a second
 * loader, run by the fragment itself, that turns the cursor into cluster items; updateMap then
 * clears and refills the ClusterManager once the map is ready. Tapping an item marker looks up the
 * full record, and the custom info window shows it while car and logo bitmaps load through further
 * loaders that redraw the window on arrival. Camera position and zoom are saved when the view is
 * destroyed and restored when it is rebuilt.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.dao.CarSearchResultTempDataSource;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CarsListDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.interfaces.OnCarSelectedListener;
import hotels.car.rentals.flights.ukasoft.ui.loader.BitmapAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.ui.loader.CarListCursorLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ClusterItemsCursorLoader;
import hotels.car.rentals.flights.ukasoft.util.BundleKeys;
import hotels.car.rentals.flights.ukasoft.util.PriceUtil;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.comparators.CarsClusterItemPriceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarsSearchResultMapFragment extends SupportMapFragment implements LoaderManager.LoaderCallbacks<List<CarSearchResultItem>>, RequestListener<String, GlideDrawable>, OnMapReadyCallback, ClusterManager.OnClusterClickListener<CarSearchResultItem>, ClusterManager.OnClusterItemClickListener<CarSearchResultItem>, ClusterManager.OnClusterItemInfoWindowClickListener<CarSearchResultItem> {

    /**
     * Zoom level used when the camera jumps to the first result after the markers are rebuilt.
     */
    private final static int ZOOM = 10;
    /**
     * Set from the first cursor row's currency column, or empty when the cursor has no rows; it
     * prefixes every price drawn on marker icons.
     */
    String currencySign;
    /**
     * ClusterItemsCursorLoader reads this when it is created, so it must be set before
     * updateMarkers restarts that loader.
     */
    Cursor cursor;
    CarFilter carFilter;
    /**
     * Camera snapshot taken in onDestroyView; the view is restored only when both this and
     * lastZoomValue are non-null, and the boxed Float lets null mean no snapshot yet.
     */
    private LatLng lastPosition;
    private Float lastZoomValue;
    private GoogleMap googleMap;
    /**
     * Items currently fed to the cluster manager; null until arguments are read, or after a loader
     * returns null.
     */
    private List<CarSearchResultItem> carSearchResultClusterItems;
    private OnCarSelectedListener onCarSelectedListener;
    private CarSearchResultTempDataSource carSearchResultTempDataSource;
    /**
     * Full record of the last tapped item marker; the info window adapter renders this rather than
     * looking up the marker it is given.
     */
    CarSearchResultItem selectedCarSearchResultItem;
    private ClusterManager<CarSearchResultItem> clusterManager;
    /**
     * True right after a new tap, which forces the adapter to reload both bitmaps instead of
     * reusing those of the previous selection; the adapter clears it after building a window.
     */
    boolean isNewSearchResultItemSelected;
    /**
     * Cached result of the last car-image load, reused while the same item stays selected.
     */
    Bitmap bitmapOfCarInInfoWindow;
    Bitmap bitmapOfProviderLogoInInfoWindow;
    /**
     * Marker whose info window was last built; bitmap and Glide callbacks call showInfoWindow on
     * it to redraw the window.
     */
    Marker currentMarker;


    /**
     * The filter travels as a serializable argument and is read back in onCreate.
     */
    public static CarsSearchResultMapFragment newInstance(CarFilter carFilter) {
        CarsSearchResultMapFragment searchResultMapFragment = new CarsSearchResultMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(BundleKeys.CAR_FILTER.name(), carFilter);
        searchResultMapFragment.setArguments(args);
        return searchResultMapFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; a failed cast is rethrown with a
            // message naming the activity.
            onCarSelectedListener = (OnCarSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + OnCarSelectedListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapAsync(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The empty list is created only when arguments exist; without them both this list and
            // carFilter stay null.
            carSearchResultClusterItems = new ArrayList<>();
            carFilter = (CarFilter) bundle.getSerializable(BundleKeys.CAR_FILTER.name());
        }
        // The data source is bound to the application context rather than the activity.
        carSearchResultTempDataSource = new CarSearchResultTempDataSource(getContext().getApplicationContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped on first creation; after a view was destroyed, this re-runs onMapReady to build
        // a new cluster manager (onDestroyView nulled it) and then animates back to the saved
        // camera.
        if (lastPosition != null && lastZoomValue != null) {
            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    CarsSearchResultMapFragment.this.onMapReady(map);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(lastPosition, lastZoomValue));
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here because the loaders need getContext.
        reloadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The camera is captured before the map goes away; nulling the manager makes
        // setUpClusterManager build a fresh one bound to the next view's map.
        updateLastMapState();
        clusterManager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // By now clusterManager is usually already null from onDestroyView, so the map clear does
        // most of the cleanup.
        if (googleMap != null) {
            googleMap.clear();
            googleMap = null;
        }
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
    }

    @Override
    public boolean onClusterClick(Cluster<CarSearchResultItem> cluster) {
        // Casts the cluster's item collection to ArrayList; the dialog is shown only while the
        // fragment is visible, and returning false lets the map's default marker-click handling
        // proceed.
        CarsListDialogFragment carsListDialogFragment = CarsListDialogFragment.newInstance((ArrayList<CarSearchResultItem>) cluster.getItems(), carFilter);
        if (isVisible()) {
            carsListDialogFragment.show(getActivity().getSupportFragmentManager(), CarsListDialogFragment.class.getSimpleName());
        }
        return false;
    }

    @Override
    public boolean onClusterItemClick(CarSearchResultItem carSearchResultClusterItem) {
        // The string id is parsed as an int, so a non-numeric id throws NumberFormatException;
        // returning false lets the map open the info window, which then reads this selection.
        selectedCarSearchResultItem = carSearchResultTempDataSource.getCarSearchResultItem(Integer.parseInt(carSearchResultClusterItem.getId()));
        isNewSearchResultItemSelected = true;
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(CarSearchResultItem carSearchResultClusterItem) {
        if (onCarSelectedListener != null) {
            // Uses the full stored record, not the cluster item, and always reports position 0.
            CarSearchResultItem carSearchResultItem = carSearchResultTempDataSource.getCarSearchResultItem(Integer.parseInt(carSearchResultClusterItem.getId()));
            onCarSelectedListener.onCarSelected(carSearchResultItem, 0);
        }
    }

    @Override
    public Loader<List<CarSearchResultItem>> onCreateLoader(int id, Bundle args) {
        // The loader takes the cursor as it stands when created, so each restart picks up the
        // latest filtered cursor.
        return new ClusterItemsCursorLoader(getContext().getApplicationContext(), cursor);
    }

    @Override
    public void onLoadFinished(Loader<List<CarSearchResultItem>> loader, List<CarSearchResultItem> items) {
        updateMap(items);
    }

    @Override
    public void onLoaderReset(Loader<List<CarSearchResultItem>> loader) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        initMap(googleMap);
        // Markers are placed only when a list exists; it is an empty list right after onCreate,
        // which just clears the map.
        if (carSearchResultClusterItems != null) {
            updateMarkersOnMap();
        }
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Info windows are drawn as a static image, so the window is re-shown on failure as well
        // as on success; returning false leaves Glide's normal handling of the target in place.
        currentMarker.showInfoWindow();
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        currentMarker.showInfoWindow();
        return false;
    }

    /**
     * Replaces the filter and reruns the filtered query; sharing reloadData's loader id means a
     * new call replaces any load still running.
     */
    public void updateMap(CarFilter carFilter) {
        this.carFilter = carFilter;
        getLoaderManager().restartLoader(R.id.loader_car_map_filter, null, new LoadTempListCallback());
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void reloadData() {
        getLoaderManager().restartLoader(R.id.loader_car_map_filter, null, new LoadTempListCallback());
    }

    /**
     * A null map is stored as-is and no setup is done.
     */
    private void initMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (googleMap != null) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.setTrafficEnabled(true);
            setUpClusterManager();
        }
    }

    private void setUpClusterManager() {
        // The manager is created once per map view. A later onMapReady for the same view keeps the
        // existing one.
        if (clusterManager == null) {
            clusterManager = new ClusterManager<>(getContext(), googleMap);
            clusterManager.setRenderer(new IconClusterRenderer(getContext(), googleMap, clusterManager));
            // Set custom renderer
            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterItemClickListener(this);
            clusterManager.setOnClusterItemInfoWindowClickListener(this);
            // The cluster manager becomes the camera, marker and info-window listener, so it
            // reclusters when the camera moves and routes clicks to the three listeners set above.
            googleMap.setOnCameraChangeListener(clusterManager);
            googleMap.setOnMarkerClickListener(clusterManager);
            googleMap.setOnInfoWindowClickListener(clusterManager);
        }
    }

    private void updateMarkersOnMap() {
        if (googleMap != null) {
            // clear removes every marker, including those the renderer drew, before the items are
            // re-added and cluster() redraws them.
            googleMap.clear();
        }
        if (clusterManager != null) {
            clusterManager.clearItems();
            clusterManager.addItems(carSearchResultClusterItems);
            // The adapter is set only on the item-marker collection, and the map delegates to the
            // MarkerManager, so only single-item markers use MarkerInfoWindowAdapter; cluster
            // markers belong to a separate collection.
            clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MarkerInfoWindowAdapter());
            googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());
            clusterManager.cluster();//refresh
            // The camera moves to the first item in the order the loader produced; an empty result
            // leaves the camera where it is.
            if (carSearchResultClusterItems.size() > 0) {
                CarSearchResultItem carSearchResultClusterItem = carSearchResultClusterItems.get(0);
                LatLng position = new LatLng(carSearchResultClusterItem.getLatitude(), carSearchResultClusterItem.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, CarsSearchResultMapFragment.ZOOM));
            }
        }
    }

    private void updateLastMapState() {
        if (googleMap != null) {
            lastPosition = googleMap.getCameraPosition().target;
            lastZoomValue = googleMap.getCameraPosition().zoom;
        }
    }

    /**
     * Stores the list even when the map is not ready yet, so onMapReady can place the markers
     * later.
     */
    private void updateMap(List<CarSearchResultItem> carSearchResultClusterItems) {
        this.carSearchResultClusterItems = carSearchResultClusterItems;
        if (carSearchResultClusterItems != null) {
            if (googleMap != null) {
                updateMarkersOnMap();
            }
        } else {
            googleMap.clear();
        }
    }


    /**
     * Uses a different loader id from the filter query, with the fragment itself as callback, so
     * the cursor load and the item conversion are separate loaders.
     */
    final void updateMarkers() {
        if (getActivity() != null && getLoaderManager() != null) {
            getLoaderManager().restartLoader(R.id.loader_car_async_task, null, this);
        }
    }

    /**
     * Runs the filtered database query and hands the resulting cursor on to the item-conversion
     * loader.
     */
    private class LoadTempListCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Loader<Cursor> loader = null;
            switch (id) {
                case R.id.loader_car_map_filter:
                    // The shared filter is changed in place: grouping and column selection are
                    // cleared so every matching row comes back. Example: with isLowest true the
                    // order is "listPosition  DESC, CAST(totalPrice AS REAL) ASC", and the cast
                    // makes "9" sort before "10" numerically.
                    carFilter.setGroupBy(null);
                    carFilter.setColumns(null);
                    carFilter.setOrderBy("listPosition  DESC, CAST(totalPrice AS REAL)" + (carFilter.isLowest() ? " ASC" : " DESC"));
                    loader = new CarListCursorLoader(getContext().getApplicationContext(), carFilter);
                    break;
            }
            // Any id other than the filter loader's yields a null loader.
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (loader != null) {
                switch (loader.getId()) {
                    case R.id.loader_car_map_filter:
                        setCursor(data);
                        // Only the first row's currency is read, so all markers share one sign;
                        // moveToFirst also leaves the cursor at its first row.
                        if (cursor != null && cursor.moveToFirst()) {
                            currencySign = RentalGuiUtils.getMoneySign(cursor.getString(cursor.getColumnIndex("currency")));
                        } else {
                            currencySign = "";
                        }
                        // Only after the cursor and sign are set is the second loader started,
                        // since both are read when it builds the items and draws the icons.
                        updateMarkers();
                        break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (loader != null) {
                switch (loader.getId()) {
                    case R.id.loader_car_map_filter:
                        // Dropping the cursor does not touch the markers already drawn.
                        setCursor(null);
                        break;
                }
            }
        }
    }

    /**
     * One inflated layout is reused for every marker: its two text views are rewritten and then
     * snapshotted by makeIcon, so each icon must be made right after its texts are set.
     */
    private class IconClusterRenderer extends DefaultClusterRenderer<CarSearchResultItem> {

        private final TextView textViewClusterPriceRange;
        private final TextView textViewClusterCount;
        /**
         * Inclusive upper bounds of cluster size used by getStyleColor.
         */
        private final int[] BUCKETS = {10, 20, 50, 100, 200};
        private IconGenerator iconGenerator;


        public IconClusterRenderer(Context context, GoogleMap map, ClusterManager<CarSearchResultItem> clusterManager) {
            super(context, map, clusterManager);
            iconGenerator = new IconGenerator(context);
            View clusterView = LayoutInflater.from(getContext()).inflate(R.layout.marker_cluster_view, null);
            textViewClusterPriceRange = (TextView) clusterView.findViewById(R.id.text_cluster_view_item_price_range);
            textViewClusterCount = (TextView) clusterView.findViewById(R.id.text_cluster_view_item_count);
            iconGenerator.setContentView(clusterView);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<CarSearchResultItem> cluster, MarkerOptions markerOptions) {
            // getString needs an attached fragment, so nothing is customised otherwise and the
            // marker keeps its default options.
            if (isAdded()) {
                List<CarSearchResultItem> clusterItems = (List<CarSearchResultItem>) cluster.getItems();
                if (clusterItems != null) {
                    // Sorts the cluster's own list in place, which assumes getItems returns a
                    // List; the first element after sorting with CarsClusterItemPriceComparator
                    // supplies the shown price.
                    Collections.sort(clusterItems, new CarsClusterItemPriceComparator());
                    if (clusterItems.size() > 0 && textViewClusterPriceRange != null) {
                        textViewClusterPriceRange.setText(getString(R.string.avg_from_) + " " + currencySign + clusterItems.get(0).getTotalPrice());
                    }
                }
                textViewClusterCount.setVisibility(View.VISIBLE);
                textViewClusterCount.setText(getString(R.string.x_results, cluster.getSize()));
                // Larger clusters get a different IconGenerator style chosen by size.
                iconGenerator.setStyle(getStyleColor(cluster.getSize()));
                Bitmap icon = iconGenerator.makeIcon();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            }
        }

        @Override
        protected void onBeforeClusterItemRendered(CarSearchResultItem item, MarkerOptions markerOptions) {
            // A single item shows only its own price; the count line is hidden and a fixed style
            // is used, the same value the largest clusters get.
            textViewClusterPriceRange.setText(String.valueOf(currencySign + item.getTotalPrice()));
            textViewClusterCount.setVisibility(View.GONE);
            iconGenerator.setStyle(7);
            Bitmap icon = iconGenerator.makeIcon();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        /**
         * Worked example: a size of 15 passes the first check (15 > 10) and stops at 20, giving 4;
         * sizes from 101 to 200 and above 200 both give 7.
         */
        private int getStyleColor(int size) {
            int color;
            if (size <= BUCKETS[0]) {
                color = 3;
            } else if (size <= BUCKETS[1]) {
                color = 4;
            } else if (size <= BUCKETS[2]) {
                color = 5;
            } else if (size <= BUCKETS[3]) {
                color = 6;
            } else if (size <= BUCKETS[4]) {
                color = 7;
            } else {
                color = 7;
            }
            return color;
        }
    }

    /**
     * Builds a complete custom window; returning null from both methods leaves the map's default
     * info window.
     */
    private class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            // Inflated fresh on every call, since the map draws each window once as an image.
            View markerInfoWindow = View.inflate(getContext(), R.layout.marker_info_window, null);
            ImageView maiwIvCarImage = (ImageView) markerInfoWindow.findViewById(R.id.maiw_iv_car_image);
            ImageView maiwIvProviderLogo = (ImageView) markerInfoWindow.findViewById(R.id.maiw_iv_provider_logo);
            TextView maiwTvVehicleName = (TextView) markerInfoWindow.findViewById(R.id.maiw_tv_vehicle_name);
            TextView maiwTvBasePrice = (TextView) markerInfoWindow.findViewById(R.id.maiw_tv_base_price);
            TextView maiwTvTotalPrice = (TextView) markerInfoWindow.findViewById(R.id.maiw_tv_total_price);
            TextView maiwTvDueNow = (TextView) markerInfoWindow.findViewById(R.id.maiw_tv_due_now);
            TextView maiwTvBaseType = (TextView) markerInfoWindow.findViewById(R.id.maiw_tv_base_type);
            currentMarker = marker;
            if (selectedCarSearchResultItem != null) {

                // Trace: tap item A, so the flag is true and a car loader starts while the flag is
                // cleared; the loader stores the bitmap and re-shows the window, and this second
                // call finds the flag false and the bitmap cached, so it draws it.
                if (bitmapOfCarInInfoWindow != null && !isNewSearchResultItemSelected) {
                    maiwIvCarImage.setImageBitmap(bitmapOfCarInInfoWindow);
                } else {
                    if (selectedCarSearchResultItem.getImageUrl() != null) {
                        // The logo uses a different loader id, so both loads can run together;
                        // restarting an id cancels any earlier load under that id.
                        getLoaderManager().restartLoader(R.id.loader_bitmap, null, new BitmapLoaderCallBack(selectedCarSearchResultItem.getImageUrl(), BitmapLoaderCallBack.TYPE_CAR_IMAGE));
                    }
                }
                if (bitmapOfProviderLogoInInfoWindow != null && !isNewSearchResultItemSelected) {
                    maiwIvProviderLogo.setImageBitmap(bitmapOfProviderLogoInInfoWindow);
                } else {
                    if (selectedCarSearchResultItem.getPartnerLogo() != null) {
                        getLoaderManager().restartLoader(R.id.maiw_iv_provider_logo, null, new BitmapLoaderCallBack(selectedCarSearchResultItem.getPartnerLogo(), BitmapLoaderCallBack.TYPE_LOGO_IMAGE));
                    }
                }
                // A year of 0 becomes an empty string so no year shows in the vehicle name.
                maiwTvVehicleName.setText(RentalAppUtils.makeTextWithSeparator(" ", selectedCarSearchResultItem.getYear() != 0 ? String.valueOf(selectedCarSearchResultItem.getYear()) : "", selectedCarSearchResultItem.getMake(), selectedCarSearchResultItem.getCarExample(getContext()), selectedCarSearchResultItem.getDescription()));
                String currency = selectedCarSearchResultItem.getCurrency();
                maiwTvBasePrice.setText(PriceUtil.formatPrice(selectedCarSearchResultItem.getBasePrice(), currency, selectedCarSearchResultItem.getCurrencySign()));
                maiwTvTotalPrice.setText(PriceUtil.formatPrice(selectedCarSearchResultItem.getTotalPrice(), currency, selectedCarSearchResultItem.getCurrencySign()));
                maiwTvDueNow.setText(PriceUtil.formatPrice(selectedCarSearchResultItem.getDueNow(), currency, selectedCarSearchResultItem.getCurrencySign()));
                maiwTvBaseType.setText("/" + RentalGuiUtils.capitalize(selectedCarSearchResultItem.getBaseType()));
                // Cleared only after both bitmap decisions, so the redraw after a load reuses the
                // caches instead of starting the loads again.
                isNewSearchResultItemSelected = false;
                return markerInfoWindow;
            } else {
                // With no selection, getInfoContents is consulted next and also returns null, so
                // the default window appears.
                return null;
            }

        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * The load type decides which cached bitmap field receives the result; the url is captured
     * when the callback is made.
     */
    private class BitmapLoaderCallBack implements LoaderManager.LoaderCallbacks<Bitmap> {

        public static final int TYPE_CAR_IMAGE = 1;
        public static final int TYPE_LOGO_IMAGE = 2;
        private String url;
        private int loadType;

        public BitmapLoaderCallBack(String url, int loadType) {
            this.url = url;
            this.loadType = loadType;
        }

        @Override
        public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
            BitmapAsyncTaskLoader asyncTaskLoader = null;
            // Both types build the same loader from the url; they differ only in where
            // onLoadFinished stores the bitmap.
            switch (loadType) {
                case TYPE_CAR_IMAGE:
                    asyncTaskLoader = new BitmapAsyncTaskLoader(getContext(), url);
                    break;
                case TYPE_LOGO_IMAGE:
                    asyncTaskLoader = new BitmapAsyncTaskLoader(getContext(), url);
                    break;
            }
            return asyncTaskLoader;
        }

        @Override
        public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
            switch (loadType) {
                case TYPE_CAR_IMAGE:
                    bitmapOfCarInInfoWindow = data;
                    break;
                case TYPE_LOGO_IMAGE:
                    bitmapOfProviderLogoInInfoWindow = data;
                    break;
            }
            // Re-showing the marker calls getInfoWindow again so the new bitmap is drawn.
            currentMarker.showInfoWindow();
        }

        @Override
        public void onLoaderReset(Loader<Bitmap> loader) {
        }
    }
}
