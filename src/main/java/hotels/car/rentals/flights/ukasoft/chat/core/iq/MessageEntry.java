/*
 * Holds one message's date, stanza and name attributes as read by MessagesQueryProvider.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.iq;

public final class MessageEntry {
    public long date;
    public String stanza;
    public String name;
}
