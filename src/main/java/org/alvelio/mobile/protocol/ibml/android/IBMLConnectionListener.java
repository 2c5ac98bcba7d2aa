/*
 * Callbacks an IBMLSessionClient uses to pass on data received for a method name and to report
 * that its connection ended.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.util.Vector;

public interface IBMLConnectionListener {
	public abstract void onReceivedData(IBMLSessionClient client, String methodName,Vector data);
	public abstract void onConnectionTerminated(IBMLSessionClient client, Exception error);
}
