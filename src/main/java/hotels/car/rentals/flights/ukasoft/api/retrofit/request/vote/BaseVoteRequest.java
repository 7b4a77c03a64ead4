/*
 * Base for vote requests. Unlike the car and dealer bases, it keeps the given context itself
 * rather than its application context, and it stores that context without a null check.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.vote;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.ApiRequest;

public abstract class BaseVoteRequest extends ApiRequest {

    private Context context;

    public BaseVoteRequest(Context context, ApiName apiName) {
        super(apiName);
        this.context = context;
    }
}
