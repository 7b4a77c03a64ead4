/*
 * Parses a conversation-list reply into a FetchingConversationIQ. parse walks the parser events
 * until the closing query tag and hands each conversation start tag to parseConversation.
 * parseConversation reads the id and jid attributes and then skips to the matching end tag. The
 * collected list is stored on the IQ.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FetchingConversationsIQProvider extends IQProvider {

    @Override
    public Element parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {

        FetchingConversationIQ iq = new FetchingConversationIQ();
        ArrayList<FetchedConversation> list = new ArrayList<>();
        boolean done = false;
        // A reply with no conversation elements still yields an empty list, never null.
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("conversation")) {
                list.add(parseConversation(parser));
            } else if (eventType == XmlPullParser.END_TAG) {
                String tag = parser.getName();
                if (tag.equals("query")) {
                    done = true;
                }
            }
        }
        iq.setConversation(list);
        return iq;
    }

    private FetchedConversation parseConversation(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean done = false;
        FetchedConversation item = new FetchedConversation();
        // A missing id attribute gives null, which Long.valueOf turns into a
        // NumberFormatException; otherwise the Long is unboxed into the long field.
        item.id = Long.valueOf(parser.getAttributeValue("", "id"));
        item.jid = parser.getAttributeValue("", "jid");
        // Child content is skipped; the loop stops at the first conversation end tag, so a nested
        // conversation element would end it early.
        while (!done) {
            if (parser.next() == XmlPullParser.END_TAG && parser.getName().equals("conversation")) {
                done = true;
            }
        }
        return item;
    }
}
