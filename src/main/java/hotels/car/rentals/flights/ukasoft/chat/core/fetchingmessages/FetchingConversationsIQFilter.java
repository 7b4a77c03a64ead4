/*
 * Stanza filter that accepts only FetchingConversationIQ instances, whatever their type or sender,
 * so a listener receives only parsed conversation replies.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public class FetchingConversationsIQFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof FetchingConversationIQ;
    }
}
