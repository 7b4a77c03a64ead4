/*
 * Shows car search results on a Google map as clustered price markers, with a detail window for a
 * single car. loadCars starts a cursor loader that queries with carFilter; when it finishes,
 * CursorLoaderCallbacks stores the cursor and currency sign, then restarts a second loader whose
 * callbacks are this fragment and which turns that cursor into clusterItems. The map arrives
 * separately in onMapReady, and refreshClusters runs from whichever of the two comes last. A
 * single-car click looks up the full record, and MarkerInfoWindowAdapter starts picture and logo
 * loaders. Each finished image re-shows the window so it is redrawn with the cached bitmap.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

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
import hotels.car.rentals.flights.ukasoft.db.CarSearchResultDao;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.CarsInLocationDialog;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.SearchResultClickListener;
import hotels.car.rentals.flights.ukasoft.ui.loaders.BitmapLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.CarSearchLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ClusterItemsCursorLoader;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.sorting.PriceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarMapFragment extends SupportMapFragment implements LoaderManager.LoaderCallbacks<List<CarSearchResultItem>>,
        RequestListener,
        OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<CarSearchResultItem>,
        ClusterManager.OnClusterItemClickListener<CarSearchResultItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<CarSearchResultItem> {

    /**
     * Set each time getInfoWindow builds a window; the bitmap and Glide callbacks call
     * showInfoWindow on it, so it must be set before any of them fire.
     */
    private Marker selectedMarker;
    /**
     * Full record fetched from carRepository for the last clicked item; while it is null,
     * getInfoWindow returns null and no custom window is built.
     */
    private CarSearchResultItem selectedCar;
    /**
     * Cached images for the currently selected car, reused by getInfoWindow until
     * infoWindowPending forces a reload.
     */
    private Bitmap pictureBitmap;
    private Bitmap logoBitmap;
    /**
     * "$" only when the first row of the loaded cursor has currency "USD", otherwise empty;
     * prefixed to every marker price.
     */
    private String currencySign;
    public CarFilter carFilter;
    /**
     * Starts as an empty list when arguments exist and is replaced by each result of the second
     * loader; onMapReady and onLoadFinished both draw from it.
     */
    private List<CarSearchResultItem> clusterItems;
    private CarSearchResultDao carRepository;
    private ClusterManager<CarSearchResultItem> clusterManager;
    /**
     * Written by CursorLoaderCallbacks and read only when ClusterItemsCursorLoader is created, so
     * that loader must be restarted after every new cursor.
     */
    Cursor cursor;
    private SearchResultClickListener listener;
    /**
     * Camera position saved in onDestroyView and replayed in onViewCreated, so a recreated view
     * returns to where the user left it.
     */
    private LatLng cameraTarget;
    private Float zoom;
    private GoogleMap map;
    // Set when a new car was selected, so the cached images are reloaded for it
    private boolean infoWindowPending;

    /**
     * The filter travels as a serializable argument and is read back in onCreate.
     */
    public static CarMapFragment newInstance(CarFilter carFilter) {
        CarMapFragment fragment = new CarMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(IntentExtraKey.CAR_FILTER.name(), carFilter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement SearchResultClickListener; any other host makes attach fail
     * with a message naming the interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SearchResultClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + SearchResultClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is delivered later to onMapReady; nothing is drawn before then.
        getMapAsync(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            clusterItems = new ArrayList<>();
            carFilter = (CarFilter) arguments.getSerializable(IntentExtraKey.CAR_FILTER.name());
        }
        // Repository used to look up full car records by numeric id on marker and info window
        // clicks.
        carRepository = new CarSearchResultDao(getContext().getApplicationContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values exist only after onDestroyView has run once, so this replays the saved
        // camera on a recreated view.
        if (cameraTarget != null && zoom != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(cameraTarget, zoom));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the two-loader chain that ends in refreshClusters.
        loadCars();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null) {
            // Saved here because the map's camera is gone once the view is destroyed.
            cameraTarget = map.getCameraPosition().target;
            zoom = map.getCameraPosition().zoom;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (map != null) {
            // Removes all markers and drops the map so later loader results do not draw onto it.
            map.clear();
            map = null;
        }
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
    }

    @Override
    public boolean onClusterClick(Cluster<CarSearchResultItem> cluster) {
        // Opens a dialog listing the cluster's cars with the current filter, only while the
        // fragment is visible; returning false leaves the map's default marker-click handling in
        // place.
        CarsInLocationDialog dialogFragment = CarsInLocationDialog.newInstance((ArrayList<CarSearchResultItem>) cluster.getItems(), carFilter);
        if (isVisible()) {
            dialogFragment.show(getFragmentManager(), CarsInLocationDialog.class.getSimpleName());
        }
        return false;
    }

    @Override
    public Loader<List<CarSearchResultItem>> onCreateLoader(int id, Bundle args) {
        // Converts the cursor stored by CursorLoaderCallbacks into cluster items.
        return new ClusterItemsCursorLoader(getContext().getApplicationContext(), cursor);
    }

    @Override
    public void onLoadFinished(Loader<List<CarSearchResultItem>> loader, List<CarSearchResultItem> data) {
        // With a non-null list, drawing waits for onMapReady if the map has not arrived; a null
        // result clears the map instead.
        clusterItems = data;
        if (clusterItems != null) {
            if (map != null) {
                refreshClusters();
            }
        } else {
            map.clear();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<CarSearchResultItem>> loader) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null) {
            // Normal map type with zoom buttons and the traffic layer on.
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.setTrafficEnabled(true);

            // Guard so a repeated onMapReady does not create a second ClusterManager and lose the
            // listeners already wired.
            if (clusterManager == null) {
                clusterManager = new ClusterManager<>(getContext(), map);
                clusterManager.setRenderer(new ClusterRenderer(getContext(), map, clusterManager));
                clusterManager.setOnClusterClickListener(this);
                clusterManager.setOnClusterItemClickListener(this);
                clusterManager.setOnClusterItemInfoWindowClickListener(this);

                // Routes camera, marker and info window events through the ClusterManager, so it
                // re-clusters on camera moves and forwards clicks to this fragment's cluster
                // listeners.
                map.setOnCameraChangeListener(clusterManager);
                map.setOnMarkerClickListener(clusterManager);
                map.setOnInfoWindowClickListener(clusterManager);
            }
        }
        // Covers the case where the items arrived before the map.
        if (clusterItems != null) {
            refreshClusters();
        }
    }

    public final void loadCars() {
        // restartLoader rather than initLoader, so every call re-runs the query with the current
        // carFilter.
        getLoaderManager().restartLoader(R.id.loader_id_load_list_of_temp_cars, null, new CursorLoaderCallbacks());
    }

    private void refreshClusters() {
        if (map != null) {
            // Clears old markers before the cluster manager re-adds the current items.
            map.clear();
        }
        if (clusterManager != null) {
            clusterManager.clearItems();
            clusterManager.addItems(clusterItems);
            // The map's info window adapter delegates to the marker manager, which hands
            // single-item markers to MarkerInfoWindowAdapter.
            clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MarkerInfoWindowAdapter());
            map.setInfoWindowAdapter(clusterManager.getMarkerManager());
            clusterManager.cluster();
            // Centers on the first item at zoom 10; an empty list leaves the camera where it is.
            if (clusterItems.size() > 0) {
                CarSearchResultItem car = clusterItems.get(0);
                LatLng carLatLng = new LatLng(car.getLatitude(), car.getLongitude());
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(carLatLng, 10));
            }
        }
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFirstResource, boolean isFromMemoryCache) {
        // Info windows are drawn as a static image, so showing the window again is what makes the
        // loaded image appear; returning false leaves Glide's own handling in place.
        selectedMarker.showInfoWindow();
        return false;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // Re-shows the window on failure too, so it is redrawn without the image.
        selectedMarker.showInfoWindow();
        return false;
    }

    @Override
    public boolean onClusterItemClick(CarSearchResultItem item) {
        // The item's id is parsed as an int for the lookup. The pending flag makes the next
        // getInfoWindow reload both images for this car, and returning false lets the map open
        // that window.
        selectedCar = carRepository.findById(Integer.parseInt(item.getId()));
        infoWindowPending = true;
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(CarSearchResultItem carClusterItem) {
        if (listener != null) {
            // Forwards the full record for the tapped window to the host activity, always with
            // position 0.
            CarSearchResultItem car = carRepository.findById(Integer.parseInt(carClusterItem.getId()));
            listener.onSearchResultClick(car, 0);
        }
    }

    /**
     * Runs the filtered car query for the map and, once it returns, triggers the cluster item
     * loader.
     */
    public final class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == R.id.loader_id_load_list_of_temp_cars) {
                // Clears grouping and column selection and orders by listPosition descending, then
                // totalPrice as a number. With isLowest true the order is ascending: "9.5" before
                // "10", where text order would put "10" first.
                carFilter.setGroupBy(null);
                carFilter.setColumns(null);
                carFilter.setOrderBy("listPosition " + " DESC, CAST(totalPrice AS REAL)" + (carFilter.isLowest() ? " ASC" : " DESC"));
                return new CarSearchLoader(getContext().getApplicationContext(), carFilter);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (loader != null) {
                if (loader.getId() == R.id.loader_id_load_list_of_temp_cars) {
                    CarMapFragment.this.cursor = data;
                    // The currency sign comes from the first row only; an empty or null cursor
                    // gives no sign.
                    if (CarMapFragment.this.cursor != null && CarMapFragment.this.cursor.moveToFirst()) {
                        CarMapFragment.this.currencySign = "USD".equals(CarMapFragment.this.cursor.getString(CarMapFragment.this.cursor.
                                getColumnIndex("currency"))) ? "$" : "";
                    } else {
                        CarMapFragment.this.currencySign = "";
                    }
                    // Build the map markers from the freshly loaded cursor
                    if (CarMapFragment.this.getActivity() != null && CarMapFragment.this.getLoaderManager() != null) {
                        // The fragment itself handles this loader, whose onCreateLoader captures
                        // the cursor just stored.
                        CarMapFragment.this.getLoaderManager().restartLoader(R.id.loader_id_update_markers, null, CarMapFragment.this);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (loader != null) {
                if (loader.getId() == R.id.loader_id_load_list_of_temp_cars) {
                    // Drops the reference so the released cursor is not handed to a new cluster
                    // item loader.
                    cursor = null;
                }
            }
        }
    }

    /**
     * Renders markers from one inflated layout: the text views are filled, then IconGenerator
     * turns the layout into a bitmap, so each icon is a snapshot.
     */
    public final class ClusterRenderer extends DefaultClusterRenderer<CarSearchResultItem> {
        private IconGenerator iconGenerator;
        /**
         * Upper bounds of cluster sizes used to pick the icon style in onBeforeClusterRendered.
         */
        private final int[] bucketSizes = new int[]{10, 20, 50, 100, 200};
        private final TextView priceView;
        private final TextView countView;

        public ClusterRenderer(Context context, GoogleMap map, ClusterManager<CarSearchResultItem> clusterManager) {
            super(context, map, clusterManager);
            iconGenerator = new IconGenerator(context);
            View markerView = LayoutInflater.from(CarMapFragment.this.getContext()).inflate(R.layout.cars_claster, null);
            priceView = (TextView) markerView.findViewById(R.id.textViewClusterPriceRange);
            countView = (TextView) markerView.findViewById(R.id.textViewClusterCount);
            iconGenerator.setContentView(markerView);
        }

        @Override
        protected void onBeforeClusterItemRendered(CarSearchResultItem item, MarkerOptions markerOptions) {
            // A single car shows its own price with the count hidden, in style 7 like the largest
            // clusters.
            priceView.setText(currencySign + item.getTotalPrice());
            countView.setVisibility(View.GONE);
            iconGenerator.setStyle(7);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<CarSearchResultItem> cluster, MarkerOptions markerOptions) {
            // getString fails on a fragment that is not attached, so clusters rendered after
            // detach keep default icons.
            if (isAdded()) {
                List<CarSearchResultItem> list = (List<CarSearchResultItem>) cluster.getItems();
                if (list != null) {
                    // Sorts the cluster's own item list in place with PriceComparator; the first
                    // element's price follows the "from" text.
                    Collections.sort(list, new PriceComparator());
                    if (list.size() > 0 && priceView != null) {
                        priceView.setText(getString(R.string.textview_title_from)
                                + " " + currencySign + list.get(0).getTotalPrice());
                    }
                }
                countView.setVisibility(View.VISIBLE);
                countView.setText(getString(R.string.text_title_pattern_cars_count, cluster.getSize()));
                // Style by size: up to 10 gives 3, 11 to 20 gives 4, 21 to 50 gives 5, 51 to 100
                // gives 6, and more than 100 gives 7; a cluster of 35 gets 5.
                iconGenerator.setStyle(cluster.getSize() > bucketSizes[0]
                        ? (cluster.getSize() <= bucketSizes[1]
                        ? 4
                        : (cluster.getSize() <= bucketSizes[2]
                        ? 5
                        : (cluster.getSize() <= bucketSizes[3]
                        ? 6
                        : 7)))
                        : 3);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
            }
        }
    }

    /**
     * Loads one image for the selected car: type 1 is the car picture and type 2 the partner logo;
     * any other type creates no loader.
     */
    final class BitmapLoaderCallbacks implements LoaderManager.LoaderCallbacks<Bitmap> {
        private String imageUrl;
        private int imageType;

        public BitmapLoaderCallbacks(String imageUrl, int type) {
            this.imageUrl = imageUrl;
            this.imageType = type;
        }

        @Override
        public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
            switch (imageType) {
                case 1:
                    return new BitmapLoader(getContext(), imageUrl);
                case 2:
                    return new BitmapLoader(getContext(), imageUrl);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Bitmap> loader, Bitmap bitmap) {
            // Caches the bitmap, then re-shows the window; infoWindowPending is already false, so
            // getInfoWindow now uses the cache.
            switch (imageType) {
                case 1:
                    pictureBitmap = bitmap;
                    break;
                case 2:
                    logoBitmap = bitmap;
                    break;
            }
            selectedMarker.showInfoWindow();
        }

        @Override
        public void onLoaderReset(Loader<Bitmap> loader) {

        }
    }

    /**
     * Builds the custom window for the selected car.
     */
    final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            // A new view is inflated on every call, because each showInfoWindow redraws the window
            // from scratch.
            View infoWindowView = View.inflate(getContext(), R.layout.car_map_marker_info_window, null);
            final ImageView pictureImageView = (ImageView) infoWindowView.findViewById(R.id.imageViewPicture);
            final ImageView logoImageView = (ImageView) infoWindowView.findViewById(R.id.imageViewImageCompany);
            final TextView caModelTextView = (TextView) infoWindowView.findViewById(R.id.textViewCarModel);
            final TextView baseRateTextView = (TextView) infoWindowView.findViewById(R.id.textViewCarBasePrice);
            final TextView totalRateTextView = (TextView) infoWindowView.findViewById(R.id.textViewCarTotalPrice);
            final TextView dueNowTextView = (TextView) infoWindowView.findViewById(R.id.textViewCarDueNowPrice);
            final TextView baseRateTypeTextView = (TextView) infoWindowView.findViewById(R.id.textViewCarBasePriceCaptionRate);
            selectedMarker = marker;
            if (selectedCar != null) {
                // On the first draw after a click, infoWindowPending is true, so loaders start and
                // the images stay empty. After the flag is reset, later redraws use the cached
                // bitmaps.
                if (pictureBitmap != null && !infoWindowPending) {
                    pictureImageView.setImageBitmap(pictureBitmap);
                } else {
                    if (selectedCar.getImageUrl() != null) {
                        getLoaderManager().restartLoader(R.id.loader_id_download_image_in_bitmap, null, new BitmapLoaderCallbacks(selectedCar.getImageUrl(), 1));
                    }
                }
                if (logoBitmap != null && !infoWindowPending) {
                    logoImageView.setImageBitmap(logoBitmap);
                } else {
                    if (selectedCar.getPartnerLogo() != null) {
                        // The logo uses a different loader id from the picture, so restarting one
                        // does not replace the other.
                        getLoaderManager().restartLoader(R.id.imageViewImageCompany, null, new BitmapLoaderCallbacks(selectedCar.getPartnerLogo(), 2));
                    }
                }

                // Joins year, make, example and description with spaces; a year of 0 becomes an
                // empty string.
                caModelTextView.setText(RentalAppUtils.makeTextWithSeparator(" ", new String[]{selectedCar.getYear() != 0 ? String.valueOf(selectedCar.getYear()) : "", selectedCar.getMake(),
                        selectedCar.getCarExample(getContext()), selectedCar.getDescription()}));

                String currency = selectedCar.getCurrency();
                baseRateTextView.setText(PriceFormatter.formatPriceWithSymbol(selectedCar.getBasePrice(), currency, selectedCar.getCurrencySign()));
                totalRateTextView.setText(PriceFormatter.formatPriceWithSymbol(selectedCar.getTotalPrice(), currency, selectedCar.getCurrencySign()));
                dueNowTextView.setText(PriceFormatter.formatPriceStringWithSymbol(selectedCar.getDueNow(), currency, selectedCar.getCurrencySign()));
                // Caption such as "/Day" built from the capitalized base rate type.
                baseRateTypeTextView.setText("/" + UiUtils.capitalize(selectedCar.getBaseType()));
                infoWindowPending = false;
                return infoWindowView;
            }
            // With no selected car, returning null here and from getInfoContents makes the map
            // show its default window.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }


}
