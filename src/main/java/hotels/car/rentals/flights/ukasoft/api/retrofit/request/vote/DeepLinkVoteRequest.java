/*
 * Vote request for the deep link vote endpoint, carrying the vote model as a final public field
 * alongside the context stored by the base.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.vote;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.model.VoteModel;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public final class DeepLinkVoteRequest extends BaseVoteRequest {

    public final VoteModel vote;

    public DeepLinkVoteRequest(Context context, VoteModel vote) {
        super(context, ApiName.DEEP_LINK_VOTE);
        this.vote = vote;
    }
}
