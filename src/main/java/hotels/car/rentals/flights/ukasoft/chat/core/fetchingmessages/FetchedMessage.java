/*
 * Message entry with date, stanza and name fields, which FetchingMessagesIQProvider fills through
 * package access and callers read through the getters.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages;

public class FetchedMessage {

    long date;
    String stanza;
    String name;

    public long getDate() {
        return date;
    }

    public String getStanza() {
        return stanza;
    }

    public String getName() {
        return name;
    }
}
