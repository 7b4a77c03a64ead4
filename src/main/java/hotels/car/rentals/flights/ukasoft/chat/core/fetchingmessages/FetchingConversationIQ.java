/*
 * IQ for paging through conversations. As a request it serialises a query element in its own
 * namespace carrying the page number. As a parsed reply it carries the conversation list that
 * FetchingConversationsIQProvider sets on it.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.IQ.IQChildElementXmlStringBuilder;

public class FetchingConversationIQ extends IQ {
    public static final String FETCHING_CONVERSATIONS_IQ = "carzup:iq:conversation";

    private int pageno;
    private List<FetchedConversation> userData;

    public FetchingConversationIQ() {
        super("query", FETCHING_CONVERSATIONS_IQ);
        // Pages start at 1 unless setPageno changes the value before the IQ is sent.
        pageno = 1;
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Writes only the pageno attribute and then closes the start tag, so the query element has
        // no children.
        xml.attribute("pageno", pageno+"");
        xml.rightAngleBracket();
        return xml;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public List<FetchedConversation> getConversations() {
        return userData;
    }

    public void setConversation(ArrayList<FetchedConversation> userData) {
        this.userData = userData;
    }
}
