package org.alvelio.mobile.protocol.ixml.android;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;

/**
* <p><code>IXMLSessionClient</code> implements XML-RPC client for <code>IXML</code> protocol.
* It allows one to make remote procedure calls to an XML-RPC server.</p>
*
* <p><code>IXMLSessionClient</code> gets connected to an XML-RPC server and then 
* sends requests to the server.  A reader thread parses the data received from the server
* and passes it to the registered listeners.  The reader stops once no data has been received
* for {@link #alive_time} milliseconds or an error happens.</p>
* 
*/
public class IXMLSessionClient extends IXML implements Runnable {
	
	/** Auto Connection Mode */
	public static final int POLICY_CONNECTION_AUTO = 1;
	
	/** Manual Connection Mode */
	public static final int POLICY_CONNECTION_MANUAL = 2;
	
	/** Connection recovery mode */
	public static int PolicyConnectionRecovery;
	
	/**
	 * Not read by any code in this class.
	 */
	public static int RECONNECT_INTERVAL = 5000;
	
	/** Connection and read timeout: default is 10 seconds */
	public static int timeout = 10000;
	
	/**
	 * Idle limit in milliseconds for the reader thread; 0 or less disables it. The default 600000
	 * is 10 minutes.
	 */
	public static long alive_time= 600000L;
	
	ByteArrayOutputStream buffer;
	
	IXMLPacket outpacket;
	
	Socket sock;
	DataInputStream instream;
	DataOutputStream outstream;
	
	String remote_host;
	int remote_port;
	
	ArrayList listeners = new ArrayList();
	
	boolean is_running;
	boolean stop;
	
	Thread reader;
	
	Exception error;
	
	// TODO reconnection
	
	public void start(String host, int port) throws UnknownHostException, SocketTimeoutException, IOException {
		// Kept so that restart() and a send() without a socket reconnect to the same endpoint.
		this.remote_host = host;
		this.remote_port = port;
		
		connect();
	}
	
	private void connect() throws UnknownHostException, SocketTimeoutException, IOException {
		long now = System.currentTimeMillis();
		
		InetAddress addr = InetAddress.getByName(remote_host);
		SocketAddress sockaddr = new InetSocketAddress(addr, remote_port);
	
		sock = new Socket();
		// The static timeout is read at each connect, so setTimeout() only affects later
		// connections.
		sock.connect(sockaddr, timeout);
		// A read that times out lets the reader check halt() and the idle limit.
		sock.setSoTimeout(timeout);
		
		instream = new DataInputStream(sock.getInputStream());
		outstream = new DataOutputStream(sock.getOutputStream());
		
        // Started only after both streams are assigned, because run() reads from instream. Each
        // connect starts a new reader thread, clear of an earlier halt() or error.
        stop = false;
        error = null;
        reader = new Thread(this);
        reader.start();
		
		System.out.println("Connected to "+ sockaddr);
		
		now = System.currentTimeMillis() - now;
		
		System.out.println("Spent " + now + " millis connecting to the server.");
	}
	
	/**
	 * Connects again to the previously used host and port.
	 * 
	 * @throws UnknownHostException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 */
	public void restart() throws UnknownHostException, SocketTimeoutException, IOException {
		// The old reader must end before the new one starts, since both would parse instream. It
		// leaves once its read times out.
		halt();
		if (reader != null && reader != Thread.currentThread()) {
			try {
				reader.join();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
		
		connect();
		
		System.out.println("Connection restarted using ["+remote_host+":"+remote_port+"]");
	}
	
	public void halt() {
		// Only sets a flag. The reader sees it after the current parse returns or its read times out.
		this.stop = true;
	}

	public void execute(String method, Vector params) throws IXMLPacketException, IOException {
		// params must not be null, since its size is logged before anything is written.
		System.out.println("Client calling procedure '" + method + "' with the number of parameters " + params.size());
		long now = System.currentTimeMillis();
		
		// The buffer is reused across calls and reset, so earlier requests never leak into this
		// one.
		if(buffer==null)
			buffer = new ByteArrayOutputStream();
		else
			buffer.reset();
		
		IXMLWriter writer = new IXMLWriter(buffer);
		
		writeRequest(writer, method, params);
		writer.flush();
		
		// The whole request is serialized first, so a writer error sends nothing.
		byte[] request = buffer.toByteArray();
		
		send(request);
		
		now = System.currentTimeMillis() - now;
		System.out.println("Spent " + now + " in processing request.");
	}
	
	/**
	 * Writes methodCall, then methodName, then params with one param element per Vector entry, in
	 * order. An empty Vector gives an empty params element.
	 */
	public void writeRequest(IXMLWriter writer, String method, Vector params) throws IOException, IXMLPacketException {
		
		writer.startElement("methodCall");
		
		writer.startElement("methodName");
		writer.write(method);
		writer.endElement("methodName");
		
		writer.startElement("params");
		
		int l = params.size();
		for(int i=0; i<l; i++) {
			writer.startElement("param");
			
			writer.writeObject(params.elementAt(i));
			
			writer.endElement("param");
		}
		
		writer.endElement("params");
		writer.endElement("methodCall");
	}
	
	public void send(byte[] data, int offset, int length) throws IOException {
		// Connects lazily, using the host and port stored by start().
		if(sock==null || !sock.isBound()) {
			System.out.println("Connection is not bound yet.");
			
			connect();
		}
		
		outstream.write(data, offset, length);
		outstream.flush();
		
		System.out.println(data.length + " bytes sent.");
	}
	
	public void send(byte[] data) throws IOException {
		send(data, 0, data.length);
	}

	public static int getTimeout() {
		return timeout;
	}
	
	/**
	 * Set the timeout.
	 * @param timeout connection and read timeout in milliseconds
	 */
	public static void setTimeout(int timeout) {
		IXMLSessionClient.timeout = timeout; 
	}
	
	/**
	 * Register a listener to get the connection events from the client.
	 * @param listener
	 */
	public void addListener(IXMLConnectionListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Remove a listener to get the connection events from the client.
	 * @param listener
	 */
	public boolean removeListener(IXMLConnectionListener listener) {
		return listeners.remove(listener);
	}
	
	/**
	 * Callback for once a new data object has been received from the server.  The registered listeners shall
	 * be notified thru this callback.
	 */
	@Override
	protected void objectParsed(Object data) {
	
		// Null entries are skipped instead of ending the notification loop.
		for(int i=0; i<listeners.size(); i++) {
			IXMLConnectionListener listener = (IXMLConnectionListener) listeners.get(i);
			if(listener!=null)
				listener.onReceivedData(this, data);
		}
	}
	
	public void run() {
	
		// Stays 0 when the idle limit is disabled; the expiry check never reads it then.
		long expire = 0L;
		if(IXMLSessionClient.alive_time>0L)
			expire = System.currentTimeMillis() + IXMLSessionClient.alive_time;
		
		try {
			while(!stop) {
				if (instream != null) {
					try {
						parse(instream);
					} catch (InterruptedIOException e) {
						if(IXMLSessionClient.alive_time>0L && System.currentTimeMillis() > expire)
							halt();
						continue;
					}
					
				}
				// A completed parse counts as activity and pushes the deadline forward.
				if(IXMLSessionClient.alive_time>0L)
					expire = System.currentTimeMillis() + IXMLSessionClient.alive_time;
			}
		} catch (Exception e) {
			// Any other failure ends the reader and is passed to listeners. error stays null after
			// halt() or expiry.
			error = e;
			stop = true;
		}
		
		is_running = false;
		
		// Closing a stream obtained from a Socket also closes that socket.
		if (instream != null) {
			try {
				instream.close();
			} catch (Exception ignore) {}
		}
		if (outstream != null) {
			try {
				outstream.close();
			} catch (Exception ignore) {}
		}	
		
		for(int i=0; i<listeners.size(); i++) {
			IXMLConnectionListener listener= (IXMLConnectionListener) listeners.get(i);
			listener.onConnectionTerminated(this, this.error);
		}
		// Listeners are notified once each time a reader ends, and stay registered for restart().

	}
	
	/**
	 * Gives tcp:<local address>:<local port><->host:port. It needs sock, so call it only after
	 * connecting.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
	
		buffer.append("tcp:")
			.append(sock.getLocalAddress()).append(":").append(sock.getLocalPort())
			.append("<->")
			.append(remote_host).append(":").append(remote_port);
			
		return buffer.toString();
	}
}
