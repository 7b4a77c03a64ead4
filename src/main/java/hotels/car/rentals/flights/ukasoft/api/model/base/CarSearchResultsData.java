/*
 * Wraps a list of car search results so the whole list can be passed as one Serializable value;
 * the list is null until setResultsList stores one.
 */
package hotels.car.rentals.flights.ukasoft.api.model.base;

import java.io.Serializable;
import java.util.List;

public class CarSearchResultsData implements Serializable {

    private static final long serialVersionUID = 8146555571411153243L;
    private List<CarSearchResultItem> resultsList;

    public List<CarSearchResultItem> getResultsList() {
        return resultsList;
    }

    public void setResultsList(List<CarSearchResultItem> resultsList) {
        this.resultsList = resultsList;
    }
}
