/*
 * A Smack extension element: the element name and namespace come from the two getters, and toXML
 * adds only the id attribute. ReadReceiptExtensionProvider builds the same type back from incoming
 * stanzas.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.c;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * Read receipt: {@code <read xmlns='urn:xmpp:read' id='stanza id of the message read'/>}.
 */
public final class ReadReceiptExtension implements ExtensionElement {
    public final String id;

    public ReadReceiptExtension(String id) {
        this.id = id;
    }

    @Override
    public String getElementName() {
        return "read";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:read";
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", id);
        // closeEmptyElement ends the tag with "/>", so the element never carries children or text.
        xml.closeEmptyElement();
        return xml;
    }
}
