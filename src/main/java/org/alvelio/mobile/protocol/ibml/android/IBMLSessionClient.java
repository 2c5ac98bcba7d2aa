package org.alvelio.mobile.protocol.ibml.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Client-side session object for a IBML packet connection.
 */
public class IBMLSessionClient extends IBML implements Runnable {
    /**
     * Policy to Connection Recovery Auto.
     */
    public static final int POLICY_CONNECTION_AUTO      = 1;

    /**
     * Policy to Connection Recovery Manual.
     */
    public static final int POLICY_CONNECTION_MANUAL    = 2;

    public static int PolicyConnectionRecovery;
    public static int RECONNECT_INTERVAL = 5000;

    Socket sock;
    DataInputStream instream;
    DataOutputStream outstream;
    IBMLPacket outpacket;
    Vector listeners;
    Exception error;

    ByteArrayOutputStream buffer;

    String remote_host;
    int remote_port;

    boolean stop;

    boolean is_running;

    Thread reader;
    
    public boolean isRunning() {
        return is_running;
    }

    /**
     * Class-wide read timeout, read and written through getTimeout/setTimeout; changing it affects
     * every instance's later connections.
     */
    public static int timeout = 10000;
    /**
     * Idle limit for the reader loop: 1000 * 60 * 10 = 600,000 ms, ten minutes. Zero or less turns
     * off the idle check in run(). Static, so it applies to every session.
     */
    public static long alive_time = 1000 * 60 * 10;

    /**
     * Per-instance connect timeout handed to Socket.connect, separate from the static timeout
     * above.
     */
    int timeoutMs = 20000;
    
    
    /**
     * Creates a new <code>IBMLSessionClient</code> object with no listeners.
     */

    public IBMLSessionClient() {
        listeners = new Vector();
    }

    /**
     * Starts the client, binding to the specified host and port.
     * @param host the remote host name
     * @param port remote host's port
     */
    public void

    start(String host, int port) throws UnknownHostException, IOException 
    {
        remote_host = host;
        remote_port = port;
        connect();
    }

    private void
    connect() throws UnknownHostException, IOException
    {
    	
    	long now = System.currentTimeMillis();
    	
    	try {
 	       // 접속할 IP주소 확인합니다.
	        InetAddress addr = InetAddress.getByName(remote_host);
	        // 접속할 IP주소와 포트번호로 SocketAddress을 만듭니다.
	        SocketAddress sockaddr = new InetSocketAddress(addr, remote_port);               
	        sock = new Socket();
	       // timeoutMs 값을 Timeout으로 해서 접속을 시도합니다.
	        sock.connect(sockaddr, timeoutMs);
	        // A read that times out lets the reader check halt() and the idle limit.
	        sock.setSoTimeout(timeout);
	        System.out.println("Connected to " + sockaddr); 
	        System.out.println("Spent " + (System.currentTimeMillis() - now) + " millis connecting to the server.");
	        
	        instream  = new DataInputStream(sock.getInputStream());
	        outstream = new DataOutputStream(sock.getOutputStream());
    		} catch (Exception ex) {
    	    	ex.printStackTrace();
    		}

        // The reader thread runs run() on this same object, so the loop and any caller share sock,
        // the streams, stop and listeners. Each reader starts clear of an earlier halt() or error.
        stop = false;
        error = null;
        reader = new Thread(this);
        reader.start();
        is_running = true;

        System.out.println("Connected to " + remote_host + ":" + remote_port);
        System.out.println("Spent " + (System.currentTimeMillis() - now) + " millis connecting to the server.");
    }

    /***
    * restart the client, binding to the specified host and port.
    * @param host the remote host name
    * @param port remote host's port
    */

    public void restart(String host, int port) throws UnknownHostException, IOException {
        // The old reader must end before the new one starts, since both would read instream. It
        // leaves once its read times out.
        endReader();

        remote_host = host;
        remote_port = port;

        connect();

        println("Connection restarted using [" + remote_host + ":" + remote_port + "]");
    }

    public void restart() throws UnknownHostException, IOException {
        endReader();

        connect();

        println("Connection restarted using [" + remote_host + ":" + remote_port + "]");
    }

    private void endReader() throws InterruptedIOException {
        halt();
        if (reader != null && reader != Thread.currentThread()) {
            try {
                reader.join();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
    }

    /***
    * halt the client.
    */

    public void halt() {
        // Cooperative stop: run() checks this flag between packets or when its read times out.
        stop = true;
    }

    /**
     * Executes the given method.
     * @param method the method to execute
     * @param params any parameters to pass to the method
     */
    public void
    execute(String method, Vector params) throws IBMLPacketException, IOException 
    {
    	long now = System.currentTimeMillis();
        // One buffer is reused across calls; reset empties it so each request is encoded on its
        // own.
        if (buffer == null) {
            buffer = new ByteArrayOutputStream();
        }
        else {
            buffer.reset();
        }

        IBMLWriter writer = new IBMLWriter(buffer);
        writeRequest(writer, method, params);
        writer.flush();

        byte[] payload = buffer.toByteArray();

        // Every request carries the same header values: command 1, transaction id 1000, sequence
        // 1, options 0.
        outpacket = new IBMLPacket();
        outpacket.setCommand(IBMLPacket.COMMAND_REQUEST);
        outpacket.setTransactionId((short) 1000);
        outpacket.setSequence((short) 1);
        outpacket.setOptions((short) 0);
        // Payload type 2 when IBML.getBase64() is on, 1 otherwise.
        if (IBML.getBase64()) {
        	outpacket.setPayloadType(IBMLPacket.PL_TYPE_IBML_BASE64);
        }
        else {
        	outpacket.setPayloadType(IBMLPacket.PL_TYPE_IBML);
        }
        outpacket.setPayload(payload);
        byte[] packetBytes = outpacket.encode();
        send(packetBytes);
    }

    void
    writeRequest(IBMLWriter writer, String method, Vector params) 
        throws IOException, IBMLPacketException 
    {
        // Device and OS type both go out as 1. The parameter count follows, then each parameter in
        // Vector order.
        writer.writeMethodCall(DEVICE_DESKTOP, OS_WIN32, IBML.TYPE_SUPPORT, method);
        int len = params.size();
        writer.writeParamCount(len);
        for (int i = 0; i < len; i++) {
            writer.writeObject(params.elementAt(i));
        }
    }

    /**
     * Sends data (written to an OutputStream) to the server.
     * @param data the data to send
     * @param offset the offset of the data in the array
     * @param length the length of the data
     */
    public void
    send(byte[] data, int offset, int length) throws IOException {
        // Opens a connection on first send if none exists, so remote_host and remote_port must
        // already have been set by start or restart.
        if (sock == null) {
            println("Connection is not opened yet.");
            connect();
        }

        outstream.write(data, offset, length);
        outstream.flush();
    }

    /**
     * Sends data (written to an OutputStream) to the server.
     * @param data the data to send
     */
    public void
    send(byte[] data) throws IOException 
    {
        send(data, 0, data.length);
    }

    public static int getTimeout() {
        return timeout;
    }

    public static void setTimeout(int timeoutMs) {
        timeout = timeoutMs;
    }

    public void addListener(IBMLConnectionListener l) {
        listeners.add(l);
    }

    public boolean removeListener(IBMLConnectionListener l) {
        return listeners.remove(l);
    }
    
    public void run() {
        // expire stays 0 when alive_time is zero or less, and the idle deadline is then never
        // checked.
        long expire = 0;
        if (alive_time > 0) {
            expire = System.currentTimeMillis() + alive_time;
        }

        try {
            while (true) {
                if (this.stop) {
                    break;
                }

                if (instream != null) {
                    try {
                        this.parsePacket(instream);
                    } catch (InterruptedIOException e) {
                        if (alive_time > 0) {
                            if (System.currentTimeMillis() > expire) {
                                halt();
                            }
                        }
                        continue;
                    }
                }

                // Each packet that parses completely moves the idle deadline forward.
                if (alive_time > 0) {
                    expire = System.currentTimeMillis() + alive_time;
                }
            }
        } catch (Exception ex) {
            // Any other exception ends the loop and is kept so listeners receive it; after a plain
            // halt the error stays null.
            this.error = ex;
            this.stop = true;
        }

        is_running = false;

        if (instream != null) try {
            instream.close();
        } catch (Exception ex) {}

        if (outstream != null) try {
            outstream.close();
        } catch (Exception ex) {}

        // Each listener is notified once each time a reader ends, and stays registered for
        // restart().
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                IBMLConnectionListener listener = (IBMLConnectionListener)listeners.get(i);
                listener.onConnectionTerminated(this, this.error);
            }
        }
    }

    void
    parsePacket(DataInputStream instream) throws IBMLPacketException, IOException {
        IBMLPacket inpacket = new IBMLPacket();
        // decode reads one packet from the socket stream; the payload is then parsed from its own
        // in-memory stream, so parsing cannot read past this packet.
        inpacket.decode(instream);

        // The packet payload is parsed.
        parse(new DataInputStream(new ByteArrayInputStream(inpacket.getPayload())));
    }

    /**
     * Forwards the parsed method name and parameters to every non-null listener, in the order they
     * were added.
     */
    public void
    parseFinished(final String method_name, final Vector params) {
        for (int i = 0; i < listeners.size(); i++) {
            final IBMLConnectionListener listener = (IBMLConnectionListener) listeners.get(i);
            if (listener != null) {
            	listener.onReceivedData(this, method_name, params);
            }
        }
    }

    /**
     * Needs sock to be non-null.
     */
    public String toString() {
        return "tcp:" + sock.getLocalAddress() + ":" + sock.getLocalPort() + 
            "<->" + remote_host + ":" + remote_port;
    }

    private void println(String str) {
        System.out.println(str);
    }
    
}
