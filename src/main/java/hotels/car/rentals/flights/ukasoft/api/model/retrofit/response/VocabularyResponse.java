package hotels.car.rentals.flights.ukasoft.api.model.retrofit.response;

import android.os.Parcel;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.base.BaseApiResponse;

/**
 * Binds the payload type to VocabularyData; BaseApiResponse reads and writes the fields, and this
 * class's CREATOR reads them back as a VocabularyResponse.
 */
public class VocabularyResponse extends BaseApiResponse<VocabularyData> {

    public VocabularyResponse() {
    }

    public VocabularyResponse(Parcel in) {
        super(in);
    }

    public static final Creator<VocabularyResponse> CREATOR = new Creator<VocabularyResponse>() {
        public final VocabularyResponse createFromParcel(final Parcel source) {
            return new VocabularyResponse(source);
        }

        public final VocabularyResponse[] newArray(final int size) {
            return new VocabularyResponse[size];
        }
    };
}
