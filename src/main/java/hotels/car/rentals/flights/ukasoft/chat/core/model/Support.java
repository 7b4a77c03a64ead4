package hotels.car.rentals.flights.ukasoft.chat.core.model;

/**
 * The support contact named by the server's getSupportId: its JID local part and display name.
 */
public class Support {
    private final String id;
    private final String name;

    public Support(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
