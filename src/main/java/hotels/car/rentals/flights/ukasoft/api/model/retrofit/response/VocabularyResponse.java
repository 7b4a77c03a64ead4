package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

/**
 * Binds the payload type to VocabularyData; all parceling comes from BaseApiResponse.
 */
public class VocabularyResponse extends BaseApiResponse<VocabularyData> {

}
