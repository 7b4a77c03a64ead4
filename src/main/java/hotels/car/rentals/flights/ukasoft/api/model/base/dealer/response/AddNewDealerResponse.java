/*
 * Binds the generic response wrapper to AddNewDealerDataModel as its payload type and adds no
 * members.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.dealer.response;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.AddNewDealerDataModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

public class AddNewDealerResponse extends BaseApiResponse<AddNewDealerDataModel> {

}
