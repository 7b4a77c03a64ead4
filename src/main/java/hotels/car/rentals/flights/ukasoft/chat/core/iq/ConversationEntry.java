/*
 * Holds one conversation's numeric id and JID as read by ConversationsQueryProvider.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.iq;

public final class ConversationEntry {
    public long id;
    public String jid;
}
