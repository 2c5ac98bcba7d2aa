/*
 * Sends IBML method calls to a server and returns the parsed reply, either synchronously through
 * execute or on background threads through executeAsync. Each call borrows a Worker from a shared
 * stack or creates one. The Worker builds a request payload, frames it in an IBMLPacket, sends it
 * over HTTP or a raw socket, and decodes the reply packet. Workers go back through releaseWorker,
 * which also keeps the synchronous and asynchronous counts. Async calls that cannot get a worker
 * wait in a FIFO queue that running async workers drain. The pool, counters and queue are guarded
 * by the client's monitor, and the host and port parsed from the URL are stored on the client and
 * shared by all workers.
 */
package org.alvelio.mobile.protocol.ibml.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class IBMLClient implements IBMLHandler
{
    private String auth;
    protected String url;
    /**
     * Idle Workers ready for reuse; getWorker pops from here and releaseWorker pushes back,
     * keeping at most 20.
     */
    protected Stack pool = new Stack();
    /**
     * Number of Workers checked out for synchronous execute calls; compared against
     * IBML.getMaxThreads() when the pool is empty.
     */
    protected int workers = 0;
    /**
     * Number of Workers running asynchronous calls; executeAsync queues new calls once this
     * reaches 4.
     */
    protected int asyncWorkers = 0;
    /**
     * Worker used by getSocket, reconnect and close; execute and executeAsync take their Workers
     * from the pool instead, so this socket is not the one they use.
     */
    Worker worker = new Worker();
    
    /**
     * Head and tail of the queue of waiting async calls: both are null when it is empty, dequeue
     * takes from first, and enqueue appends after last.
     */
    private CallData first, last;
    
    public static int timeoutMs = 10000;
    
    public static final int CONN_TYPE_MOBILE = 0;
    public static final int CONN_TYPE_WIFI   = 1;
    
    public int connType = -1;
    /**
     * When true, the socket path of Worker.execute opens a new connection on every call, even if
     * keep-alive is on and a socket is connected.
     */
    public boolean connTypeChanged = false;
    
    /**
     * Filled by Worker.parseHost from the URL on every createSocket call and read by createSocket
     * to connect.
     */
    String hostname;
    int    port;

    public IBMLClient(String url)
    {
        this.url = url;
    }

    public IBMLClient(String hostname, int port) throws MalformedURLException
    {
        this("http://" + hostname + ":" + port + "/");
    }

    public String getURL()
    {
        return url;
    }
    
    public Socket getSocket()
    {
        return ((worker!=null) ? worker.sock : null);
    } 

    /**
     * Replaces the socket and both streams of the field worker with a fresh connection to url;
     * pooled Workers are not affected.
     */
    public void reconnect() throws IOException
    {
    	if( worker != null )
    	{
    		worker.sock = worker.createSocket(url);
    		worker.out = new DataOutputStream(worker.sock.getOutputStream());
    		worker.in = new DataInputStream(worker.sock.getInputStream()); 
    	}
    }
    
    /**
     * Closes only the field worker's connection, then empties the pool and zeroes both counters,
     * so later calls create new Workers.
     */
    public void close() throws IOException
    {
        if (worker != null) worker.close();
        pool.clear();
        workers = 0;
        asyncWorkers = 0;
    }

    public Object execute(String method, Vector params)
      throws IBMLPacketException, IOException
    {
    	
        // The borrowed Worker is returned in the finally block, so workers is decremented even
        // when the call throws.
        Worker worker = getWorker(false);

        Object retval;

        try
        {
            retval = worker.execute(method, params);
        }
        finally
        {
            releaseWorker(worker, false);
        }

        return retval;
    }

    public void executeAsync(String method, Vector params, AsyncCallback callback)
    {
        // At most 4 async workers run at once; extra calls wait in the queue until a running
        // worker finishes its current call and dequeues them. If getWorker throws because the
        // synchronous limit is reached, the call is queued rather than failing.
        if (asyncWorkers >= 4)
            enqueue(method, params, callback);
        else
            try
            {
                getWorker(true).start(method, params, callback);
            }
            catch (IOException x)
            {
                enqueue(method, params, callback);
            }
    }
    
    //////////////////////////////////////////////////////////////////

    synchronized Worker getWorker(boolean async)
      throws IOException
    {
        // Reuses a pooled Worker when one exists. Otherwise a new one is created, unless the
        // synchronous count has already reached IBML.getMaxThreads(); then IOException is thrown
        // and no counter changes.
        Worker worker;

        try
        {
            worker = (Worker)pool.pop();
            
            if (async)
                asyncWorkers++;
            else
                workers++;
        }
        catch (EmptyStackException x)
        {
            if (workers >= IBML.getMaxThreads())
                throw new IOException("IBML System overload");
            
            if (async)
                asyncWorkers++;
            else
                workers++;
                
            worker = new Worker();
        }

        return worker;
    }
    
    synchronized void releaseWorker(Worker w, boolean async)

    {
        // Clearing result and call stops a reused Worker from carrying over the previous call's
        // value or re-running its call in run.
        w.result = null;
        w.call = null;

        // A Worker whose fault flag is set, or any Worker beyond 20 idle ones, is dropped rather
        // than pooled; the matching counter is decremented either way.
        if (pool.size() < 20 && !w.fault)
            pool.push(w);

        if (async)
            asyncWorkers--;
        else
            workers--;
    }

    synchronized void enqueue(String method, Vector params,
      AsyncCallback callback)
    {
        CallData call = new CallData(method, params, callback);

        // With an empty queue the new node becomes both head and tail; otherwise it is linked
        // after the tail.
        if (last == null)
            last = first = call;

        else
        {
            last.next = call;
            last = call;
        }
    }
    
    synchronized CallData dequeue()
    {
        CallData data = null;

        if (first != null)
        {
            data = first;

            // Removing the only node resets both ends to null, so enqueue sees an empty queue.
            if (first == last)
                last = first = null;

            else
                first = first.next;
        }

        return data;
    }


    /**
     * One pending async call, linked to the next waiting call through next.
     */
    class CallData
    {
        String method;
        Vector params;
        AsyncCallback callback;
        CallData next;

        public CallData(String method, Vector params, AsyncCallback callback)
        {
            this.method = method;
            this.params = params;
            this.callback = callback;
            this.next = null;
        }
    }

    /**
     * Carries out one call at a time: it builds the request, sends it and collects the reply
     * through the IBML parser it extends. Its fields keep the connection and the last result
     * between calls.
     */
    class Worker extends IBML implements Runnable
    {
        CallData call;
        boolean fault;
        ByteArrayOutputStream buffer;

        DataOutputStream out;
        DataInputStream  in;
        
        Socket sock;
        IBMLPacket packet;

        Object result = null;
        /**
         * This field shadows the client's static timeoutMs, so the connect, read and HTTP timeouts
         * used inside Worker take this value.
         */
        int timeoutMs = 20000; //모바일에서 20초까지 기다린다.
     
        public Worker(){}

        /**
         * The first call is stored before the thread starts because run exits at once when call is
         * null.
         */
        public void start(String method, Vector params, AsyncCallback callback)
        {
            call = new CallData(method, params, callback);

            Thread t = new Thread(this);

            t.start();
        }

        public void run()
        {
            // Runs the given call, then keeps taking queued calls until the queue is empty, so one
            // thread can serve several queued calls before it returns itself through
            // releaseWorker.
            while (call != null)
            {
                executeAsync(call.method, call.params, call.callback);
                call = dequeue();
            }

            releaseWorker(this, true);
        }
        
        public void close() throws IOException
        {
            if(in != null) { in.close(); in=null; }
            if(out != null) { out.close(); out=null; }
            if(sock != null) { sock.close(); sock=null; }
        }

        void executeAsync(String method, Vector params, AsyncCallback callback)
        {
            // Exceptions from execute and from handleResult both go to handleError; anything
            // handleError throws is discarded so the run loop keeps going.
            try
            {
                Object res = execute(method, params);

                if (callback != null)
                    callback.handleResult(res, IBMLClient.this.url, method);
            }
            catch (Exception x)
            {
                if (callback != null)
                {
                    try
                    {
                        callback.handleError(x, IBMLClient.this.url, method);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }

        public boolean parseHost(String url)
        {
        	int curIndex = url.indexOf("http://");
        	if (curIndex < 0) 
        	{
        		System.out.println("Invalid URL information.");
        		return false;
        	}
        	
        	int startIndex = curIndex + 7;
        	int endIndex = url.indexOf("/", startIndex);
        	if (endIndex < 0) endIndex = url.length();
        	String address = url.substring(startIndex, endIndex);
        	
        	int colonIndex = address.indexOf(":");
        	if (colonIndex < 0)
        	{
        		System.out.println("Invalid URL information.");
        		return false;
        	}
        	
        	IBMLClient.this.hostname = address.substring(0, colonIndex);
        	String portStr = address.substring(colonIndex + 1);
        	
        	try 
        	{
        		IBMLClient.this.port = Integer.parseInt(portStr);
        	}
        	catch (NumberFormatException ex)
        	{
        		ex.printStackTrace();
        		return false;
        	}
        	
        	return true;
        }
        
        public Socket createSocket(String url) throws IOException
        {
        	parseHost(url);
        	
        	long now = System.currentTimeMillis();
        	
            try 
            {
       	    	 // Resolves the host and connects within this Worker's timeout, then applies the
       	    	 // same value as the read timeout so a stalled reply raises
       	    	 // SocketTimeoutException. Errors are printed and rethrown unchanged.
       	    	 InetAddress addr = InetAddress.getByName(IBMLClient.this.hostname);
       	    	 Socket socket = new Socket();
       	    	 socket.connect(new InetSocketAddress(addr, IBMLClient.this.port), timeoutMs);
       	    	 socket.setSoTimeout(timeoutMs);
       	    	 System.out.println("Spent " + (System.currentTimeMillis() - now) + " millis connecting to the server.");
       	    	 return socket;
            }       
            catch(UnknownHostException e) 
            {
                e.printStackTrace();
                throw e;
            }
            catch(SocketTimeoutException e)
            {
            	e.printStackTrace();
            	throw e;
            }            
            catch(IOException e) 
            {
                e.printStackTrace();
                throw e;
            }
        }
        
        /**
         * Reads one byte at a time until the bytes of EOH arrive in a row; a read of 0 or -1, or
         * an exception, also stops the scan. With retFlag set, the bytes are copied into IN_BUF
         * and returned as text only when the full terminator was seen; otherwise null is returned.
         */
        private String parseHTTPHeader(InputStream is, boolean retFlag)
        {
            int count = 0;
            int EOHPos = 0;
            boolean doneFlag = false;
 
            while (!doneFlag)
            {
                int got;
                
                try 
                {
                    got = is.read();
                    if (got <= 0)
                        break;
                    
                    if(retFlag) IN_BUF[count] = (byte)got;
                } 
                catch (Exception ex) 
                {
                   ex.printStackTrace();
                   break;
                }
                
                count++;
                if (got == EOH[EOHPos]) 
                { 
                    if (++EOHPos == EOH.length) 
                    {
                        doneFlag = true;
                    }
                }
                else 
                {
                    EOHPos = 0;
                }
            }
 
            if (doneFlag && retFlag) {
                return new String(IN_BUF, 0, count);
            }
            else {
                return null;
            }
        }
        
        /**
         * Decodes the packet frame from the stream, then hands its payload to the inherited parse;
         * getPayload has already turned it back from Base64 when the packet type says so.
         */
        void parsePacket(DataInputStream instream)
        throws IBMLPacketException, IOException{

        	packet = new IBMLPacket();
        	packet.decode(instream);           	
			parse(new DataInputStream (new ByteArrayInputStream(packet.getPayload())));
        }
        
        Object execute(String method, Vector params)
          throws IBMLPacketException, IOException
        {
            // fault is cleared for this call; after parsing it decides whether result holds a
            // fault table.
            fault = false;
            System.out.println("Client calling procedure '" +
            				method + "' with the number of parameters " +
            				params.size());
            
            long now = System.currentTimeMillis();
            
            try
            {
                // The buffer is kept between calls and reset, so each request payload starts
                // empty.
                if (buffer == null)
                    buffer = new ByteArrayOutputStream();
                else
                    buffer.reset();
                
                IBMLWriter writer = new IBMLWriter(buffer);
                byte[] payload;
                
                writeRequest(writer, method, params);
                
                writer.flush();
                payload = buffer.toByteArray();
                
                packet = new IBMLPacket();
                packet.setCommand(IBMLPacket.COMMAND_REQUEST);
                packet.setTransactionId((short)1000);
                packet.setSequence((short)1);
                packet.setOptions((short)0);
                // The payload type must be set before setPayload, because setPayload
                // Base64-encodes only when the type is already PL_TYPE_IBML_BASE64.
                packet.setPayloadType(IBMLPacket.PL_TYPE_IBML_BASE64);
                packet.setPayload(payload);
                byte[] packetBytes = packet.encode();
                
                if(HTTP_HEADER)
            	{
	                // HTTP path: one connection per call, with output enabled and Content-Length
	                // taken from the encoded packet; the reply body is decoded as a packet.
	                HttpURLConnection conn
	                  = (HttpURLConnection)new URL(IBMLClient.this.url).openConnection();
	                
	                conn.setRequestProperty("Content-Length",String.valueOf(packetBytes.length));
	                conn.setRequestProperty("Content-Type",  "text/xml");
	                conn.setRequestProperty("User-Agent",    "IBML/2.0");
	
	                if (auth != null)
	                    conn.setRequestProperty("Authorization", "Basic " + auth);
	
	                conn.setDoInput(true);
	                conn.setDoOutput(true);
	                conn.setConnectTimeout(timeoutMs);
	                conn.setReadTimeout(timeoutMs);
	                conn.connect();
	                
	                OutputStream out = conn.getOutputStream();
	                out.write(packetBytes);
	
	                out.flush();
	                out.close();
	                
	                DataInputStream in = new DataInputStream (conn.getInputStream());
	                
	                parsePacket(in);

                    if (IBML.getKeepAlive() == false)
                    {
			            in.close();
		            }
	                
            	}
                else
                {
                		if(sock != null)
                		{
                			System.out.println("Socket Status : " +  sock.isBound() + ", " + sock.isClosed() + ", " + sock.isConnected());
                		}
                		
	                	// The socket is reused only when keep-alive is on, the connection type has
	                	// not changed, and a socket exists and reports connected. Otherwise a new
	                	// one is opened, with one retry if the first attempt throws.
	                	if(!connTypeChanged && IBML.getKeepAlive() && 
	                			sock != null && sock.isConnected()){
	                    	System.out.println("reusing the existing connection.");
	                    }
	                    else{
	                    	System.out.println("making a new connection.");
		                	try
		                	{
		                		sock = createSocket(IBMLClient.this.url);
		            	        out = new DataOutputStream (sock.getOutputStream());
		            	        in = new DataInputStream (sock.getInputStream());
		                	}
		                	catch(Exception eee)
		                	{
		                		System.out.println("Exception in creating socket... retrying... : "+eee.toString());
		                		sock = createSocket(IBMLClient.this.url);
		            	        out = new DataOutputStream (sock.getOutputStream());
		            	        in = new DataInputStream (sock.getInputStream());
		                	}
	                    }
        	        
	                // If writing fails, a new socket is opened and the same packet bytes are sent
	                // once more.
	                try
	                {
	                	out.write(packetBytes);
	                	out.flush();
	                }catch(Exception ioe)
	                {
	                	System.out.println("Exception in writing bytes... recreating socket : " + ioe.toString());
	                	sock = createSocket(IBMLClient.this.url);
	                	out = new DataOutputStream (sock.getOutputStream());
	                	in = new DataInputStream (sock.getInputStream());
	                	out.write(packetBytes);
	                	out.flush();
	                }
   	                	                
	                // If reading the reply fails, the request is sent again on a new socket and
	                // parsed once more; a second failure propagates.
	                try
	                {    
		                parsePacket(in);
	                }catch(Exception ioe)
	                {
	                	System.out.println("Exception in parsing packet... recreating socket : " + ioe.toString());
	                	sock = createSocket(IBMLClient.this.url);
	                	out = new DataOutputStream (sock.getOutputStream());
	                	in = new DataInputStream (sock.getInputStream());
	                	out.write(packetBytes);
	                	out.flush();
	                	parsePacket(in);
	                }
	                
                    // Without keep-alive the streams and socket are closed after each reply, so
                    // the next call opens a new connection.
                    if (IBML.getKeepAlive() == false)
                    {		
	                    if(out != null) out.close();
	                    if(in != null) in.close();
	                    if(sock != null) sock.close();
		                
                    }
                }	
            }
            catch (IOException x)
            {
            	if(debug)x.printStackTrace();
            	// Clearing the socket makes the next call connect again; the exception is rethrown
            	// with only its message.
            	sock = null;
            	throw new IOException(x.getMessage());
            }
                        
            
            // A fault reply is read as a Hashtable with faultString and faultCode. For example,
            // faultCode "42" and faultString " denied " give IBMLPacketException(42, "denied"). A
            // missing key or a wrong type gives code 0 with "Invalid fault response".
            if (fault)
            {
                IBMLPacketException e;
                try
                {
                    Hashtable f = (Hashtable)result;
                    String faultString = (String)f.get("faultString");
                    int faultCode = Integer.parseInt(f.get("faultCode").toString());
 
            		e = new IBMLPacketException(faultCode, faultString.trim());
            	}
                catch (Exception e1)
                {
                	throw new IBMLPacketException(0, "Invalid fault response");
                }
                throw e;
            }
            
            System.out.println("Spent " + (System.currentTimeMillis() - now) + " in processing request.");

            return result;
        }

        /**
         * Stores the parsed value list as result, which execute returns.
         */
        protected void parseFinished(String methodName, Vector what)
        {
            result = what;
        }

        void writeRequest(IBMLWriter writer, String method, Vector params)
          throws IOException, IBMLPacketException
        {
            /**
             * 여기에서 전송되는 요청 메서드 호출 메시지를 정의합니다.
             */
        	writer.writeMethodCall(DEVICE_DESKTOP, OS_WIN32, TYPE_SUPPORT, method);
        	// The call header uses fixed IBML constants, followed by the parameter count and then
        	// each parameter in order.
        	int len = params.size();
        	writer.writeParamCount(len);
        	
            for (int i = 0; i<len; i++)
                writer.writeObject(params.elementAt(i));

        }
    }
}
