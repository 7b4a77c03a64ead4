/*
 * IQ for fetching message history. As a request it sends a query element with the dateSince and
 * dateTill bounds and an optional opponentID. As a reply it carries the FetchedMessage list set by
 * FetchingMessagesIQProvider.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.IQ.IQChildElementXmlStringBuilder;

public class FetchingMessagesIQ extends IQ {
    public static final String FETCHING_MESSAGES_IQ = "carzup:iq:messages";

    private long dateSince;
    private long dateTill;
    private String opponentID;
    private List<FetchedMessage> userData;
    public FetchingMessagesIQ() {
        super("query", FETCHING_MESSAGES_IQ);
    }


    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Both bounds are always written; if a setter was never called, that bound goes out as 0.
        xml.attribute("dateSince", String.valueOf(dateSince));
        xml.attribute("dateTill", String.valueOf(dateTill));
        // TextUtils.isEmpty covers both null and the empty string, so the attribute is left out in
        // either case.
        if (!TextUtils.isEmpty(opponentID)) {
            xml.attribute("opponentID", opponentID);
        }
        xml.rightAngleBracket();
        return xml;
    }

    public void setDateSince(long dateSince) {
        this.dateSince = dateSince;
    }

    public void setDateTill(long dateTill) {
        this.dateTill = dateTill;
    }

    public void setOpponentID(String opponentID) {
        this.opponentID = opponentID;
    }

    public List<FetchedMessage> getMessages() {
        return userData;
    }

    public void setMessages(ArrayList<FetchedMessage> userData) {
        this.userData = userData;
    }
}
