/*
 * Parses a message-history reply into a FetchingMessagesIQ. parse reads events until the closing
 * query tag and sends each message start tag to parseMessage. parseMessage copies the date, stanza
 * and name attributes and skips to the message end tag. The collected list is stored on the IQ.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FetchingMessagesIQProvider extends IQProvider {

    @Override
    public Element parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {

        FetchingMessagesIQ iq = new FetchingMessagesIQ();
        ArrayList<FetchedMessage> list = new ArrayList<>();
        // A reply with no message elements leaves an empty list rather than null.
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("message")) {
                list.add(parseMessage(parser));
            } else if (eventType == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if (tag.equals("query")) {
                    done = true;
                }
            }
        }
        iq.setMessages(list);
        return iq;
    }

    private FetchedMessage parseMessage(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean done = false;
        FetchedMessage item = new FetchedMessage();
        // date must be a decimal number; absent or non-numeric text makes Long.valueOf throw
        // NumberFormatException, which ends the whole parse.
        item.date = Long.valueOf(parser.getAttributeValue("", "date"));
        // stanza and name stay null when their attributes are absent.
        item.stanza = parser.getAttributeValue("", "stanza");
        item.name = parser.getAttributeValue("", "name");
        // Any children are skipped up to the first message end tag.
        while (!done) {
            if (parser.next() == XmlPullParser.END_TAG && parser.getName().equals("message")) {
                done = true;
            }
        }
        return item;
    }
}
