/*
 * Types the dealer login reply as a BaseApiResponse whose payload is a DealerLoginDataModel,
 * adding no members.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.DealerLoginDataModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

public class DealerLoginResponse extends BaseApiResponse<DealerLoginDataModel>
{
}
