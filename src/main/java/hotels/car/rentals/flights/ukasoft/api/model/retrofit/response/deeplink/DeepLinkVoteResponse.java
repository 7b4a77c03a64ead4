/*
 * Names the response type of the vote request as the shared API response base carrying
 * VoteDataModel data.
 */
package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

public class DeepLinkVoteResponse extends BaseApiResponse<VoteDataModel> {
}
