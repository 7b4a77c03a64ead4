/*
 * Conversation entry with an id and a jid, which FetchingConversationsIQProvider sets directly
 * through package access.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages;

public class FetchedConversation {

    long id;
    String jid;

    public long getId() {
        return id;
    }

    public String getJid() {
        return jid;
    }
}
