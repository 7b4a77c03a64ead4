/*
 * Deep-link vote request: it fixes the API name to DEEP_LINK_VOTE and carries the VoteModel given
 * at construction, which is final and read back through getVoteModel.
 */
package hotels.car.rentals.flights.ukasoft.api.retrofit.request.deeplink;

import android.content.Context;

import hotels.car.rentals.flights.ukasoft.api.model.VoteModel;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiName;

public class DeepLinkVoteRequest extends BaseDeepLinkRequest {
    private final VoteModel voteModel;

    public DeepLinkVoteRequest(Context context, VoteModel voteModel) {
        super(context, ApiName.DEEP_LINK_VOTE);
        this.voteModel = voteModel;
    }

    public VoteModel getVoteModel() {
        return voteModel;
    }
}
