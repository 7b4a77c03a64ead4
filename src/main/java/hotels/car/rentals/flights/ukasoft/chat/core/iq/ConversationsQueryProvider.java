/*
 * Smack provider that reads a conversation-list reply into a ConversationsQuery. The outer loop
 * collects a ConversationEntry for each conversation start tag and stops at the closing query tag.
 * parseConversation reads the attributes and then skips ahead to the closing conversation tag, so
 * the outer loop resumes after it.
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

public final class ConversationsQueryProvider extends IQProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException,
            SmackException {
        ConversationsQuery query = new ConversationsQuery();
        List<ConversationEntry> conversations = new ArrayList<>();
        boolean isDone = false;
        while (!isDone) {
            int event = parser.next();
            // 2 and 3 are XmlPullParser START_TAG and END_TAG.
            if (event == 2) {
                if (parser.getName().equals("conversation")) {
                    conversations.add(parseConversation(parser));
                }
            } else if (event == 3 && parser.getName().equals("query")) {
                isDone = true;
            }
        }
        query.conversations = conversations;
        return query;
    }

    private static ConversationEntry parseConversation(XmlPullParser parser) throws IOException, XmlPullParserException {
        ConversationEntry conversation = new ConversationEntry();
        // A missing id attribute gives null, and Long.valueOf(null) throws NumberFormatException,
        // which ends the whole parse.
        conversation.id = Long.valueOf(parser.getAttributeValue("", "id"));
        conversation.jid = parser.getAttributeValue("", "jid");
        boolean isDone = false;
        // Any child content is skipped so the parser is left on the conversation end tag.
        while (!isDone) {
            int event = parser.next();
            if (event == 3 && parser.getName().equals("conversation")) {
                isDone = true;
            }
        }
        return conversation;
    }
}
