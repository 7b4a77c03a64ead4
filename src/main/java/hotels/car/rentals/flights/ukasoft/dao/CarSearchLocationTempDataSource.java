/*
 * Gives its DataSource base the table name "CarSearchLocationTempTable" and declares three item
 * types: pick-up, drop-off and dealers.
 */
package hotels.car.rentals.flights.ukasoft.dao;

public final class CarSearchLocationTempDataSource extends DataSource {
    @Override
    public final String getTableName() {
        return "CarSearchLocationTempTable";
    }

    protected CarSearchLocationTempDataSource() {
        super(null);
    }

    public enum ItemType {
        PICK_UP,
        DROP_OFF,
        DEALERS
    }
}
