/*
 * Models a chat attachment as an XMPP extension element and parses it back. toXML writes an empty
 * attachment element in the urn:xmpp:attachment namespace with id and fileAlias attributes. The
 * nested provider rebuilds an Attachment from those same attribute names, so both sides must
 * change together.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.b;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public final class Attachment extends DefaultExtensionElement
{

	private final String attachmentId;
	public final String fileAlias;

	public Attachment(String attachmentId, String fileAlias)
	{
		super("attachment", "urn:xmpp:attachment");
		this.attachmentId = attachmentId;
		this.fileAlias = fileAlias;
	}

	@Override
	public final CharSequence toXML()
	{
		XmlStringBuilder xml = new XmlStringBuilder(this);
		// The attribute names written here must match the keys read in createReturnExtension, or
		// the receiving side gets null for that field.
		xml.attribute("id", attachmentId);
		xml.attribute("fileAlias", fileAlias);
		xml.closeEmptyElement();
		return xml;
	}

	@Override
	public final String getElementName()
	{
		return "attachment";
	}

	@Override
	public final String getNamespace()
	{
		return "urn:xmpp:attachment";
	}

	public static final class AttachmentProvider extends EmbeddedExtensionProvider
	{
		@Override
		public final ExtensionElement createReturnExtension(String currentElement,
				String currentNamespace, Map attributeMap, List content)
		{
			String attachmentId = (String) attributeMap.get("id");
			String fileAlias = (String) attributeMap.get("fileAlias");
			return new Attachment(attachmentId, fileAlias);
		}

	}

}
