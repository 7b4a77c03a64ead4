/*
 * Runs one car search per enabled result source in parallel and hosts the categories, list and map
 * fragments that display the results. On a fresh start onCreate rebuilds an empty temporary SQLite
 * table, then starts one ApiLoader per source named in the results servers preference. Each first
 * delivery lowers remainingRetries. A non-empty batch goes to its own CarResultsSaveLoader, whose
 * callbacks then refresh the fragments. An empty or failed delivery refreshes at once, or shows an
 * error if it was the last source and nothing arrived before. refreshFragments restarts the
 * fragments' own loaders. Clicks and filter changes come back from the fragments through the two
 * listener interfaces.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.Gson;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarSearchResultItem;
import hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response.GetCarResultsResponse;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.GalleryContainer;
import hotels.car.rentals.flights.ukasoft.api.model.base.gallery.SearchResultConfiguration;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarSearchResultsRequest;
import hotels.car.rentals.flights.ukasoft.db.DatabaseManager;
import hotels.car.rentals.flights.ukasoft.db.RentalDatabaseHelper;
import hotels.car.rentals.flights.ukasoft.model.CarFilter;
import hotels.car.rentals.flights.ukasoft.model.CarSearchProperties;
import hotels.car.rentals.flights.ukasoft.model.SomeOneBookedCar;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarCategoriesFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarSearchResultsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.CarMapFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.DeepLinkGetResultsFragment;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.CarFilterListener;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results.SearchResultClickListener;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.CarResultsSaveLoader;
import hotels.car.rentals.flights.ukasoft.util.IntentExtraKey;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultsActivity extends SessionActivity implements LoaderManager.LoaderCallbacks<CallResult>, SearchResultClickListener, CarFilterListener
{
    /**
     * Bundle keys for the outstanding-source counter and the reported loader ids, prefixed with
     * the class's simple name.
     */
    private static final String KEY_SAVE_STATE_COUNT = SearchResultsActivity.class.getSimpleName() + ".KEY_SAVE_STATE_COUNT_OF_RECEIVED_API_RESULT";
    private static final String KEY_SAVE_STATE_REPORTED = SearchResultsActivity.class.getSimpleName() + ".KEY_SAVE_STATE_REPORTED_LOADERS";
    /**
     * Ids of the search loaders that have already reported. Saved and restored across recreation,
     * so a repeated delivery from one of them only refreshes the fragments.
     */
    private final HashSet<Integer> reportedLoaders = new HashSet<>();
    /**
     * Counts the source results still expected; onCreate sets it to the number of search loaders
     * it starts, one per system chosen in the results servers setting. Saved and restored across
     * recreation.
     */
    private int remainingRetries = 3;
    /**
     * Read from the launching intent only on the non-deep-link path and passed to every search
     * request and to the details screen; it stays null when the activity opened from a deep link.
     */
    private CarSearchProperties searchProperties;

    /**
     * Filled from the first result batch whose time is non-empty and then kept, so later batches
     * do not overwrite it.
     */
    public SomeOneBookedCar bookedCar;
    /**
     * Becomes true as soon as any source returns a data payload, even an empty one; from then on a
     * failing last source refreshes the fragments instead of replacing the screen with an error.
     */
    private boolean receivedResult;
    /**
     * Session start handed to the details screen and returned by getLastResultTime; on recreation
     * onCreate overwrites it with the saved value.
     */
    private long startTime = System.currentTimeMillis();

    @Override
    public final void onLoadFinished(Loader<CallResult> loader, CallResult result)
    {
        // A repeat delivery from a loader that already reported does not count again; this happens
        // when initLoader after recreation hands back a loader's cached result. Such a delivery
        // only refreshes, and marks loading over if nothing is outstanding.
        if (!reportedLoaders.add(loader.getId()))
        {
            refreshFragments(remainingRetries == 0);
            return;
        }
        // Each first delivery uses up one outstanding source. With three sources the counter goes
        // 3, 2, 1, 0, and the delivery that reaches 0 is treated as the last. A first delivery
        // that finds the counter already at 0 just refreshes as final.
        if (remainingRetries > 0)
        {
            remainingRetries--;
        } else
        {
            refreshFragments(true);
            return;
        }
        // A body of any other type, or no result at all, falls through to the transport-failure
        // branch at the end.
        if (result != null && result.getBody() != null && result.getBody() instanceof GetCarResultsResponse)
        {
            final GetCarResultsResponse response = (GetCarResultsResponse) result.getBody();
            if (response.getData() != null)
            {
                final CarSearchResult resultData = response.getData();
                receivedResult = true;
                // A non-empty batch is saved before the fragments refresh; an empty batch
                // refreshes straight away, since there is nothing to write.
                if (!resultData.getCarSearchResultItems().isEmpty())
                {
                    // Write this batch to the temp table first; ItemsLoaderCallbacks refreshes the
                    // fragments once the write finishes. Each source has its own write loader (the
                    // negated id of its search loader), so a second batch arriving while the first
                    // is still being written does not cancel that write.
                    getSupportLoaderManager().restartLoader(-loader.getId(), null,
                            new ItemsLoaderCallbacks(resultData.getCarSearchResultItems()));
                    // bookedCar takes the car name, pickup location and time only from the first
                    // batch with a non-empty time; batches without a time never set it.
                    if (bookedCar == null && resultData.getTime() != null && !resultData.getTime().isEmpty())
                    {
                        bookedCar = new SomeOneBookedCar(
                                resultData.getCarName(),
                                resultData.getPickupLocation(),
                                resultData.getTime());

                    }
                } else
                {
                    refreshFragments(remainingRetries == 0);
                }
            } else
            {
                // The error screen appears only when this was the last source and no earlier
                // source returned data. Otherwise the results already received stand and only a
                // refresh happens.
                if (remainingRetries == 0 && !receivedResult)
                {
                    if (response.getApiError() != null)
                    {
                        showError(response.getApiError());
                    } else
                    {
                        // When the response carries no API error, a generic unknown-error text
                        // from resources is shown instead.
                        final BaseApiError baseApiError = new BaseApiError();
                        baseApiError.setErrorText(getString(R.string.api_error_unknown));
                        showError(baseApiError);
                    }
                } else
                {
                    refreshFragments(remainingRetries == 0);
                }
            }
        } else
        {
            // A transport failure shows the exception's message only under the same last-source,
            // no-data condition; a null result or a result without an error object only refreshes.
            if (remainingRetries == 0 && !receivedResult && result != null && result.error != null)
            {
                final BaseApiError baseApiError = new BaseApiError();
                baseApiError.setErrorText(result.error.getMessage());
                showError(baseApiError);
            } else
            {
                refreshFragments(remainingRetries == 0);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        toolbarActivityTransparent = true;
        // Only a fresh start drops and recreates the temporary table, so rows from an earlier
        // search never mix in. On recreation the table keeps the rows already written for this
        // search.
        if (savedInstanceState == null)
        {
            final DatabaseManager dbManager = DatabaseManager.getInstance();
            // The writable database is obtained through the shared DatabaseManager and handed back
            // right after the table is rebuilt.
            dbManager.acquire();
            final SQLiteDatabase writableDb = dbManager.getWritableDb();
            RentalDatabaseHelper.dropTable(writableDb, "CarSearchResultTempTable");
            writableDb.execSQL("CREATE TABLE IF NOT EXISTS CarSearchResultTempTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, carId TEXT, locationInformation TEXT, partnerCode TEXT, partnerName TEXT, partnerLogo TEXT, bookNowImg TEXT, bookNowText TEXT, demoCarImg TEXT, carExample TEXT, carDescription TEXT, carType TEXT, carTypeName TEXT, passengers TEXT, doors TEXT, bags TEXT, automaticTransmission INTEGER DEFAULT 0, imageUrl TEXT, latitude REAL DEFAULT 0, longitude REAL DEFAULT 0, basePrice REAL, baseType TEXT, totalPrice TEXT, currency TEXT, carReferenceId TEXT, totalReviews TEXT, averageRating TEXT, isCancellation TEXT, isCreditCard TEXT, miles TEXT, system TEXT, cancellationText TEXT, due_now TEXT, creditCardRequiredText TEXT, videoLink TEXT, listPosition INTEGER, carImageUrl INTEGER, year INTEGER, make TEXT, mileageType TEXT, specialText TEXT, randomCarPoster TEXT, cityCenterDistance REAL )");
            dbManager.decrement();
            dbManager.release();
        } else
        {
            // The counter is restored rather than recomputed, so sources that already reported
            // before recreation are not expected again.
            remainingRetries = savedInstanceState.getInt(KEY_SAVE_STATE_COUNT);
            final ArrayList<Integer> reported = savedInstanceState.getIntegerArrayList(KEY_SAVE_STATE_REPORTED);
            if (reported != null) reportedLoaders.addAll(reported);
            // startTime is read back under the key SessionActivity uses, so the session start
            // survives recreation.
            startTime = savedInstanceState.getLong(SessionActivity.SAVE_STATE_KEY);
        }
        if (getIntent() != null)
        {
            // A deep-link launch shows its own fragment, and none of the search loaders are
            // started from here.
            if (getIntent().getData() != null)
            {
                replaceFragment(DeepLinkGetResultsFragment.newInstance(getIntent().getData()), false, false);
            } else
            {
                searchProperties = (CarSearchProperties) getIntent().getSerializableExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name());
                // Each loader of a system chosen in the results servers setting (default: our, rez,
                // our003) reports to onLoadFinished and uses up one of remainingRetries.
                final Set<String> systems = SharedPreferencesHelper.getStringSet("preferences_key_get_results_servers",
                        new HashSet<>(Arrays.asList(getResources().getStringArray(R.array.results_servers_default))));
                // The count is taken from the set size only on a fresh start; for example, {our,
                // rez} gives 2, and each of those two loaders lowers it once.
                if (savedInstanceState == null) remainingRetries = systems.size();
                // After recreation, initLoader reuses the existing loader and delivers its last
                // result again instead of sending a new request. reportedLoaders filters out that
                // repeated delivery.
                if (systems.contains("our")) getSupportLoaderManager().initLoader(R.id.loader_id_get_car_results_for_our, null, this);
                if (systems.contains("rez")) getSupportLoaderManager().initLoader(R.id.loader_id_get_car_results_for_rez, null, this);
                if (systems.contains("our003")) getSupportLoaderManager().initLoader(R.id.loader_id_get_car_results_for_our003, null, this);
                if (systems.contains("bcrm")) getSupportLoaderManager().initLoader(R.id.loader_id_get_car_results_for_bcrm, null, this);
                if (getCurrentFragment() == null)
                {
                    SearchResultConfiguration galleryConfiguration =
                            (SearchResultConfiguration) getIntent().getSerializableExtra(IntentExtraKey.GALLERY_CONFIGURATION.name());
                    // Without a configuration in the intent, the bundled default gallery JSON is
                    // parsed. If reading fails, or the parsed container is null, the configuration
                    // passed on stays null.
                    if (galleryConfiguration == null)
                    {
                        try (final InputStream input = getAssets().open("json/gallery_default.json");
                             final InputStreamReader reader = new InputStreamReader(input))
                        {
                            final Gson gson = new Gson();
                            final GalleryContainer galleryContainer = gson.fromJson(reader, GalleryContainer.class);
                            if (galleryContainer != null)
                            {
                                galleryConfiguration = galleryContainer.getJsonContainer();
                            }
                        } catch (final IOException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    replaceFragment(CarCategoriesFragment.newInstance(
                            searchProperties, galleryConfiguration), false, false);
                }
            }
        } else
        {
            // With no intent at all the activity closes immediately.
            finish();
        }
    }

    @Override
    public final void onSearchResultClick(CarSearchResultItem carSearchResultItem, int type)
    {
        // Type 0 opens the details screen with this activity's search properties and session
        // start. Type 1 acts only on a deep-link launch and uses the deep-link fragment's
        // properties instead. Any other type is ignored.
        switch (type)
        {
            case 0:
                Intent intent = new Intent(this, CarDetailsAndUserInfoActivity.class);
                intent.putExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), (Parcelable) searchProperties);
                intent.putExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) carSearchResultItem);
                intent.putExtra(IntentExtraKey.BEGIN_SESSION_IN_MILLISECOND.name(), startTime);
                // Request code 2 lets onActivityResult close this screen when the details screen
                // finishes with result code 100.
                startActivityForResult(intent, 2);
                break;
            case 1:
                if (getIntent() != null && getIntent().getData() != null)
                {
                    final DeepLinkGetResultsFragment fragment =
                            (DeepLinkGetResultsFragment) getSupportFragmentManager().findFragmentByTag(DeepLinkGetResultsFragment.class.getSimpleName());
                    if (fragment != null)
                    {
                        // Built from the fragment's application context and started from the
                        // fragment. The session start comes from the fragment's host activity,
                        // which must be a SessionActivity for the cast to hold.
                        final Intent deepLinkIntent = new Intent(fragment.getContext().getApplicationContext(), CarDetailsAndUserInfoActivity.class);
                        deepLinkIntent.putExtra(IntentExtraKey.CAR_SEARCH_PROPERTIES.name(), (Parcelable) fragment.searchProperties);
                        deepLinkIntent.putExtra(IntentExtraKey.CAR_SEARCH_RESULT_ITEM.name(), (Parcelable) carSearchResultItem);
                        deepLinkIntent.putExtra(IntentExtraKey.BEGIN_SESSION_IN_MILLISECOND.name(), ((SessionActivity) fragment.getContext()).getLastResultTime());
                        fragment.startActivity(deepLinkIntent);
                    }
                }
                break;
        }
    }

    @Override
    public final void onCarFilterSelected(CarFilter carFilter)
    {
        // The filter goes to the list fragment and, once created, its adapter, and then the list
        // reloads. The map fragment gets the filter and a restarted temp-cars loader. A fragment
        // that is not present is simply skipped.
        final CarSearchResultsFragment fragmentList = (CarSearchResultsFragment) getSupportFragmentManager()
                .findFragmentByTag(CarSearchResultsFragment.class.getSimpleName());
        if (fragmentList != null)
        {
            fragmentList.filter = carFilter;
            if (fragmentList.resultsAdapter != null) fragmentList.resultsAdapter.carFilter = carFilter;

            fragmentList.initLoaders();
        }

        final CarMapFragment fragmentMap = (CarMapFragment) getSupportFragmentManager()
                .findFragmentByTag(CarMapFragment.class.getSimpleName());
        if (fragmentMap != null)
        {
            fragmentMap.carFilter = carFilter;
            fragmentMap.getLoaderManager().restartLoader(R.id.loader_id_load_list_of_temp_cars, null, fragmentMap.new CursorLoaderCallbacks());
        }
    }

    @Override
    public final long getLastResultTime()
    {
        return startTime;
    }

    @Override
    public final Loader<CallResult> onCreateLoader(int loaderId, Bundle params)
    {
        // Each loader id maps to one source name sent with the shared search properties; an
        // unknown id returns null.
        switch (loaderId)
        {
            case R.id.loader_id_get_car_results_for_our:
                return new ApiLoader(this, new CarSearchResultsRequest(this, searchProperties, "our"));
            case R.id.loader_id_get_car_results_for_rez:
                return new ApiLoader(this, new CarSearchResultsRequest(this, searchProperties, "rez"));
            case R.id.loader_id_get_car_results_for_bcrm:
                return new ApiLoader(this, new CarSearchResultsRequest(this, searchProperties, "bcrm"));
            case R.id.loader_id_get_car_results_for_our003:
                return new ApiLoader(this, new CarSearchResultsRequest(this, searchProperties, "our003"));
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The counter and the reported loader ids are saved here; startTime is read back under the
        // SessionActivity key.
        outState.putInt(KEY_SAVE_STATE_COUNT, remainingRetries);
        // The set is copied into an ArrayList because a Bundle stores integer lists, not sets.
        outState.putIntegerArrayList(KEY_SAVE_STATE_REPORTED, new ArrayList<>(reportedLoaders));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other request code is left to the superclass.
        switch (requestCode)
        {
            case 2:
                if (resultCode == 100)
                {
                    setResult(100);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public final void onLoaderReset(Loader<CallResult> loader)
    {
    }

    /**
     * Callbacks for one per-source write loader. They hold that source's batch until the write
     * finishes or the loader is reset, then drop the reference.
     */
    final class ItemsLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean>
    {
        private List<CarSearchResultItem> carItems;

        @Override
        public final void onLoadFinished(Loader<Boolean> loader, Boolean result)
        {
            // The fragments refresh when the write reports true, or when no source is outstanding;
            // otherwise a batch that did not save leaves the display as it was.
            if (result || remainingRetries == 0) refreshFragments(remainingRetries == 0);
            carItems = null;
        }

        public ItemsLoaderCallbacks(List<CarSearchResultItem> carItems)
        {
            this.carItems = carItems;
        }

        @Override
        public final Loader<Boolean> onCreateLoader(int id, Bundle params)
        {
            // The write loader gets the batch captured when these callbacks were constructed.
            return new CarResultsSaveLoader(getApplicationContext(), carItems);
        }

        @Override
        public final void onLoaderReset(Loader<Boolean> objectc)
        {
            carItems = null;
        }
    }

    /**
     * Each of the three fragments is refreshed only if it exists and is attached. The categories
     * fragment's isLoading field is given the argument before its car-type loader restarts.
     */
    private void refreshFragments(final boolean showError)
    {
        final CarCategoriesFragment categoriesFragment = (CarCategoriesFragment) getSupportFragmentManager().findFragmentByTag(CarCategoriesFragment.class.getSimpleName());
        if (categoriesFragment != null && categoriesFragment.isAdded())
        {
            categoriesFragment.isLoading = showError;
            categoriesFragment.getLoaderManager().restartLoader(R.id.loader_id_get_car_type_names, null, categoriesFragment);
        }
        final CarSearchResultsFragment searchResultsFragment = (CarSearchResultsFragment) getSupportFragmentManager().findFragmentByTag(CarSearchResultsFragment.class.getSimpleName());
        if (searchResultsFragment != null && searchResultsFragment.isAdded())
        {
            searchResultsFragment.initLoaders();
        }
        final CarMapFragment mapFragment = (CarMapFragment) getSupportFragmentManager().findFragmentByTag(CarMapFragment.class.getSimpleName());
        if (mapFragment != null && mapFragment.isAdded())
        {
            mapFragment.loadCars();
        }
    }

    /**
     * The error is shown only on the categories fragment; if that fragment is absent or the error
     * is null, nothing is displayed.
     */
    private void showError(final BaseApiError apiError)
    {
        final CarCategoriesFragment carCategoriesFragment = (CarCategoriesFragment) getSupportFragmentManager().findFragmentByTag(CarCategoriesFragment.class.getSimpleName());
        if (carCategoriesFragment != null && apiError != null)
        {
            carCategoriesFragment.showStatus(apiError.getErrorText(), R.drawable.ic_warning,
                    carCategoriesFragment.getString(R.string.button_title_back),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The status button runs the host activity's back handling, which
                            // leaves this results screen.
                            carCategoriesFragment.getActivity().onBackPressed();
                        }
                    });
        }
    }
}
