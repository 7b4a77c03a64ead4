/*
 * Models an XMPP extension that tags a message with an image attachment. It is sent as an empty
 * attachment element in the urn:xmpp:attachment namespace, carrying id and fileAlias attributes.
 * toXML writes those two attributes, and the nested Provider reads the same two names back when
 * the element is parsed, so the names must stay identical on both sides.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.imageextension;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ImageAttachment extends DefaultExtensionElement {
    public static final String ELEMENT = "attachment";
    public static final String NAMESPACE = "urn:xmpp:attachment";
    private final String id;
    private final String fileAlias;

    public static class Provider extends EmbeddedExtensionProvider {

        @Override
        protected ExtensionElement createReturnExtension(String currentElement, String currentNamespace, Map attributeMap, List content) {
            // Child content is ignored, and an attribute missing from the parsed element yields a
            // null field.
            return new ImageAttachment(
                    (String) attributeMap.get("id"),
                    (String) attributeMap.get("fileAlias")
            );
        }
    }

    public ImageAttachment(String id, String fileAlias){
        super(ELEMENT,NAMESPACE);
        this.id = id;
        this.fileAlias = fileAlias;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace(){
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id",id);
        xml.attribute("fileAlias",fileAlias);
        // The element is self-closing, so it never carries child content.
        xml.closeEmptyElement();
        return xml;
    }

    public String getId(){
        return id;
    }
    public String getFileAlias(){
        return fileAlias;
    }

}
