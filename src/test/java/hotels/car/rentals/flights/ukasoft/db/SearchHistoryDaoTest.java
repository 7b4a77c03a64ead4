/*
 * Checks that the search history keeps only the five latest searches, newest first. It inserts six
 * searches for numbered cities and reads them back through the same DAO.
 */
package hotels.car.rentals.flights.ukasoft.db;

import static org.junit.Assert.assertEquals;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.api.model.base.City;
import hotels.car.rentals.flights.ukasoft.util.datetime.DateRange;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The history offered on the location screen: the five latest searches, newest first.
 */
public class SearchHistoryDaoTest extends AppTest {

    @Test
    public void fiveLatestSearchesNewestFirst() {
        final SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication());
        // Six inserts is one more than the history returns. The "1000" + i concatenation gives
        // pick-up codes 10001 to 10006, and the other arguments are the same for every search.
        for (int i = 1; i <= 6; i++) {
            final City city = new City();
            city.setPpnCarCityId("1000" + i);
            city.setCity("City " + i);
            dao.insertSearch(SearchHistoryModel.create(city, null, DateRange.createCalendar(1), DateRange.createCalendar(2)));
        }
        final List<SearchHistoryModel> recent = dao.getRecentSearches();
        // With newest first and five kept, position 0 is the sixth insert (10006), position 4 is
        // the second (10002), and 10001 is dropped.
        assertEquals(5, recent.size());
        assertEquals("10006", recent.get(0).pickCode);
        assertEquals("10002", recent.get(4).pickCode);
    }
}
