/*
 * Top-level wrapper for the gallery response. Gson puts the search_result_configuration object
 * into one field, which getJsonContainer also returns.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.BaseResponseModel;

public class GalleryContainer implements BaseResponseModel {

    @Expose
    @SerializedName("search_result_configuration")
    private SearchResultConfiguration searchResultConfiguration;

    public SearchResultConfiguration getSearchResultConfiguration() {
        return searchResultConfiguration;
    }

    public void setSearchResultConfiguration(SearchResultConfiguration searchResultConfiguration) {
        this.searchResultConfiguration = searchResultConfiguration;
    }

    /**
     * Delegates to getSearchResultConfiguration, so it returns whatever the setter last stored.
     */
    public SearchResultConfiguration getJsonContainer() {
        return getSearchResultConfiguration();
    }
}
