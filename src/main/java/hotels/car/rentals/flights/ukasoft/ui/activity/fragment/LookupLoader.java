/*
 * Looks up the live status of stored car bookings one at a time and feeds the results into a
 * ReservationBaseFragment's list. The fragment keeps a queue of bookings read from the database,
 * and each LookupLoader handles the head of that queue and removes it once the response arrives.
 * It then sorts the booking as cancelled, completed or active. A booking that belongs in another
 * list gets its state rewritten in the database and the next lookup starts at once, while a
 * booking shown here stops the chain until the fragment asks for more on scroll.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.View;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.CarLookUpResults;
import hotels.car.rentals.flights.ukasoft.api.model.container.CarGetLookUpResponse;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.car.CarGetLookUpRequest;
import hotels.car.rentals.flights.ukasoft.db.CarBooking;
import hotels.car.rentals.flights.ukasoft.model.ReservationDetails;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;

class LookupLoader implements LoaderManager.LoaderCallbacks<CallResult> {
    /**
     * Marks that a result is appended as a new row rather than replacing an existing one.
     */
    public static final int NO_ID = -1;
    final ReservationBaseFragment fragment;
    private CarBooking carBookingDaoModel;
    private int itemPosition;
    /**
     * Identifies which list started the chain; the switches below compare it with the list ids to
     * decide whether a result is stored or shown, and it is passed unchanged to each following
     * lookup.
     */
    private int loaderCallId;

    public LookupLoader(ReservationBaseFragment fragment, CarBooking carBookingDaoModel, int loaderCallId) {
        this.fragment = fragment;
        this.itemPosition = NO_ID;
        this.carBookingDaoModel = carBookingDaoModel;
        this.loaderCallId = loaderCallId;
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        ApiServiceAsyncTaskLoader apiServiceAsyncTaskLoader = null;
        if (carBookingDaoModel != null) {
            CarGetLookUpRequest carGetLookUpRequest = new CarGetLookUpRequest(fragment.getContext().getApplicationContext(), carBookingDaoModel.getBookingId(), carBookingDaoModel.getEmail(), carBookingDaoModel.getSystem());
            apiServiceAsyncTaskLoader = new ApiServiceAsyncTaskLoader(fragment.getContext().getApplicationContext(), carGetLookUpRequest);
        }
        return apiServiceAsyncTaskLoader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult data) {
        if (fragment.loadMoreProgressBar != null)
            fragment.loadMoreProgressBar.setVisibility(View.GONE);

        // The booking leaves the queue before its result is examined, so the head of the queue is
        // the next booking to look up whether this one is shown, skipped or failed.
        fragment.carBookingDaoModels.remove(carBookingDaoModel);
        if (data != null ) {

            BaseResponseModel baseResponseModel = (BaseResponseModel) data.getBody();

            if (baseResponseModel != null && baseResponseModel instanceof CarGetLookUpResponse) {

                CarGetLookUpResponse carGetLookUpResponse = (CarGetLookUpResponse) baseResponseModel;
                if (carGetLookUpResponse.getCarLookUp() != null && carGetLookUpResponse.getCarLookUp().getCarLookUpResults() != null &&
                        carGetLookUpResponse.getCarLookUp().getCarLookUpResults().getBookingStatus() != null) {
                    CarLookUpResults carLookUpResults = ((CarGetLookUpResponse) baseResponseModel).getCarLookUp().getCarLookUpResults();
                    // The stored booking's email is set on the result before it is saved or shown.
                    carLookUpResults.setEmail(carBookingDaoModel.getEmail());

                    switch (carLookUpResults.getBookingStatus()) {
                        case "CANCELLED":
                            // In the completed and active lists a cancelled booking is written
                            // back with state 2, which the cancelled list's query selects, and is
                            // not shown here; since no row was added, the next booking is looked
                            // up at once.
                            switch (loaderCallId) {
                                case R.id.completed_car_search_results:
                                case R.id.my_reservation_search_results:
                                    fragment.carBookingDataSource.changeBookingState(carLookUpResults.getBookingId(), 2, carLookUpResults.getBookingStatus());
                                    carLookUpResults.setBookingState(2);
                                    loadNextResults();
                                    break;
                                default:
                                    // Only the cancelled list shows cancelled bookings
                                    fragment.showContent();
                                    fragment.myReservationRecyclerViewAdapter.appendResults(carLookUpResults);
                                    break;
                            }
                            break;
                        default:
                            // The booking was not cancelled
                            if (carLookUpResults.getDropoffTimeText().getTime() <= System.currentTimeMillis()) {
                                // booking is completed
                                carLookUpResults.setBookingState(1);
                                carLookUpResults.setBookingStatus("COMPLETED");
                                switch (loaderCallId) {
                                    case R.id.my_reservation_search_results:
                                        // Mark the booking as completed in the data base and skip it in this list
                                        fragment.carBookingDataSource.changeBookingState(carLookUpResults.getBookingId(), 1, carLookUpResults.getBookingStatus());
                                        loadNextResults();
                                        break;
                                    default:
                                        // Other lists show the completed booking
                                        fragment.showContent();
                                        // After a row is shown the chain pauses; the fragment's
                                        // scroll listener starts the next lookup through
                                        // loadMoreDataFromApi.
                                        fragment.myReservationRecyclerViewAdapter.appendResults(carLookUpResults);
                                }
                            } else {
                                // State 0 keeps the booking in the active list's query.
                                carLookUpResults.setBookingState(0);
                                fragment.showContent();
                                // That is executed if the booking was not canceled or completed
                                if (itemPosition == NO_ID)
                                    fragment.myReservationRecyclerViewAdapter.appendResults(carLookUpResults);
                                else {
                                    // Replaces the row at itemPosition instead of adding a new
                                    // one.
                                    fragment.myReservationRecyclerViewAdapter.updateResults(itemPosition,carLookUpResults);
                                }

                            }

                            break;


                    }

                } else {
                    // The lookup returned an error instead of booking results
                    if (((CarGetLookUpResponse) baseResponseModel).getBaseApiError() != null) {
                        // A service error still produces a row, built from the error and the
                        // stored booking, and the chain then continues with the next booking.
                        ReservationDetails reservationDetails = new ReservationDetails(((CarGetLookUpResponse) baseResponseModel).getBaseApiError(), carBookingDaoModel);
                        fragment.myReservationRecyclerViewAdapter.appendResults(reservationDetails);
                        fragment.showContent();
                        loadNextResults();
                    } else {
                        // With neither results nor an error the booking is dropped without a row
                        // and the chain continues.
                        loadNextResults();
                    }
                }
            } else if (data.error != null) {
                // A failed call carries no service error, so one is built from the failure's
                // message to show the same kind of error row.
                BaseApiError baseApiError = new BaseApiError();
                baseApiError.setErrorText(data.error.getMessage());
                ReservationDetails reservationDetails = new ReservationDetails(baseApiError, carBookingDaoModel);
                fragment.myReservationRecyclerViewAdapter.appendResults(reservationDetails);
                fragment.showContent();
                loadNextResults();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {

    }

    /**
     * Uses the queue's current size as the loader id, so consecutive steps get different ids: with
     * three bookings left the next loader has id 3, then 2, then 1. initLoader reuses a loader
     * already registered under the same id rather than starting a new lookup. An empty queue ends
     * the chain.
     */
    private void loadNextResults() {
        // Look up the next stored booking
        if (!fragment.carBookingDaoModels.isEmpty()) {
            fragment.getLoaderManager().initLoader(fragment.carBookingDaoModels.size(), null, new LookupLoader(fragment, fragment.carBookingDaoModels.get(0), loaderCallId));
        }
    }
}
