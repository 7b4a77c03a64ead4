/*
 * EmbeddedExtensionProvider parses the element and passes its attributes to createReturnExtension.
 * This provider keeps only "id" and ignores the element name, namespace and any child content.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.receipt.provider;

import hotels.car.rentals.flights.ukasoft.chat.core.c.ReadReceiptExtension;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

/**
 * Parses {@code <read xmlns='urn:xmpp:read' id='…'/>} into a ReadReceiptExtension.
 */
public final class ReadReceiptExtensionProvider extends EmbeddedExtensionProvider<ReadReceiptExtension> {
    @Override
    protected ReadReceiptExtension createReturnExtension(String currentElement, String currentNamespace,
            Map<String, String> attributeMap, List<? extends ExtensionElement> content) {
        // If the incoming element has no id attribute, the map lookup gives null and the receipt's
        // id is null.
        return new ReadReceiptExtension(attributeMap.get("id"));
    }
}
