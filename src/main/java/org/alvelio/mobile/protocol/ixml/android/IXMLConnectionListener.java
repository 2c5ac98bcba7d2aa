/*
 * Callbacks from a session client when its connection ends or data arrives.
 */
package org.alvelio.mobile.protocol.ixml.android;

public interface IXMLConnectionListener {
	public void onConnectionTerminated(IXMLSessionClient client, Exception error);
	public void onReceivedData(IXMLSessionClient client, Object data);
}
