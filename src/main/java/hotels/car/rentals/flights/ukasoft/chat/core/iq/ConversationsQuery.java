/*
 * IQ whose query child in the carzup:iq:conversation namespace asks for a page of conversations;
 * the parsed reply's list lands in conversations.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.iq;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public final class ConversationsQuery extends IQ {
    /**
     * Private with no setter, so every request asks for page 1.
     */
    private int pageNumber = 1;
    public List<ConversationEntry> conversations;

    public ConversationsQuery() {
        super("query", "carzup:iq:conversation");
    }

    @Override
    public final IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("pageno", "" + pageNumber);
        xml.rightAngleBracket();
        return xml;
    }
}
