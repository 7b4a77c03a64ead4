/*
 * Pairs a label and size, passed to FilterItem, with a CarFilterName value that is either FREE or
 * BUSY.
 */
package hotels.car.rentals.flights.ukasoft.model;

public class CarFilterItem extends FilterItem {

    public CarFilterItem(CarFilterName carFilterName, String label, int size) {
        super(label, size);
        this.carFilterName = carFilterName;
    }

    private CarFilterName carFilterName;

    public enum CarFilterName {
        FREE, BUSY
    }

    public CarFilterName getCarFilterName() {
        return carFilterName;
    }

    public void setCarFilterName(CarFilterName carFilterName) {
        this.carFilterName = carFilterName;
    }
}
