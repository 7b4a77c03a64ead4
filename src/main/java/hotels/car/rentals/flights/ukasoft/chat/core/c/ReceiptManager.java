/*
 * Keeps one read-receipt dispatcher per XMPP connection. Building it advertises the urn:xmpp:read
 * feature through service discovery and registers it as an async stanza listener filtered on that
 * namespace. Each stanza that carries a read extension is passed, with its sender, recipient and
 * the extension's id, to every listener in receiptListeners. Callers add their listeners to that
 * set after getInstance.
 */
package hotels.car.rentals.flights.ukasoft.chat.core.c;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

public final class ReceiptManager implements StanzaListener
{
	/**
	 * Weak keys let a connection be garbage-collected without this map keeping it alive.
	 */
	private static Map<XMPPConnection, ReceiptManager> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, ReceiptManager>());

	public static synchronized ReceiptManager getInstance(XMPPConnection connection)
	{
		ReceiptManager manager = instances.get(connection);
		if (manager == null)
		{
			manager = new ReceiptManager(connection);
		}
		return manager;
	}

	private ReceiptManager(XMPPConnection connection)
	{
		ServiceDiscoveryManager.getInstanceFor(connection)
				.addFeature("urn:xmpp:read");
		// Registering here is what lets the next getInstance call find this manager instead of
		// building a second one for the same connection.
		instances.put(connection, this);
		connection.addAsyncStanzaListener(this,
				new StanzaExtensionFilter("urn:xmpp:read"));
	}

	public Set<ReceiptReceivedListener> receiptListeners = Collections
			.synchronizedSet(new HashSet<ReceiptReceivedListener>());

	@Override
	public final void processPacket(Stanza packet)
	{
		ReadReceiptExtension receiptExtension = (ReadReceiptExtension) packet
				.getExtension("read", "urn:xmpp:read");

		if (receiptExtension != null)
		{
			for (ReceiptReceivedListener listener : receiptListeners)
			{
				listener.onReceiptReceived(packet.getFrom(), packet.getTo(),
						receiptExtension.id, packet);
			}
		}
	}
}
