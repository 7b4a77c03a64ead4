/*
 * Smack provider that reads a message-history reply into a MessagesQuery. The outer loop turns
 * each message start tag into a MessageEntry through parseMessage and stops at the closing query
 * tag. parseMessage takes the date, stanza and name attributes, then moves the parser to the
 * closing message tag so the outer loop goes on from there.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.iq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MessagesQueryProvider extends IQProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException,
            SmackException {
        MessagesQuery query = new MessagesQuery();
        List<MessageEntry> messages = new ArrayList<>();
        boolean isDone = false;
        while (!isDone) {
            int event = parser.next();
            // 2 and 3 are XmlPullParser START_TAG and END_TAG.
            if (event == 2) {
                if (parser.getName().equals("message")) {
                    MessageEntry message = parseMessage(parser);
                    messages.add(message);
                }
            } else if (event == 3 && parser.getName().equals("query")) {
                isDone = true;
            }
        }
        query.messages = messages;
        return query;
    }

    private static MessageEntry parseMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
        MessageEntry message = new MessageEntry();
        // A missing date attribute makes Long.valueOf throw NumberFormatException and aborts the
        // parse; stanza and name may be null.
        message.date = Long.valueOf(parser.getAttributeValue("", "date"));
        message.stanza = parser.getAttributeValue("", "stanza");
        message.name = parser.getAttributeValue("", "name");
        boolean isDone = false;
        // Child content is skipped until the message end tag.
        while (!isDone) {
            int event = parser.next();
            if (event == 3 && parser.getName().equals("message")) {
                isDone = true;
            }
        }
        return message;
    }
}
