/*
 * Accepts only ConversationsQuery stanzas, letting a collector or listener pick out parsed
 * conversation-list replies.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.iq;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;

public final class ConversationsQueryFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza packet) {
        return packet instanceof ConversationsQuery;
    }
}
