/*
 * IQ whose query child in the carzup:iq:messages namespace asks for messages in a date range,
 * optionally for one opponent; the parsed reply's entries land in messages.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.iq;

import android.text.TextUtils;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public final class MessagesQuery extends IQ {
    public long dateSince;
    public long dateTill;
    public String opponentId;
    public List<MessageEntry> messages;

    public MessagesQuery() {
        super("query", "carzup:iq:messages");
    }

    @Override
    public final IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Both bounds are always sent; left unset they go out as "0".
        xml.attribute("dateSince", String.valueOf(dateSince));
        xml.attribute("dateTill", String.valueOf(dateTill));
        // opponentID is left out entirely when opponentId is null or empty.
        if (!TextUtils.isEmpty(opponentId)) {
            xml.attribute("opponentID", opponentId);
        }
        xml.rightAngleBracket();
        return xml;
    }
}
