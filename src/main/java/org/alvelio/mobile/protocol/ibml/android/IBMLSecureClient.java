/*
 * Sends IBML calls to a server and returns their decoded results. Calls go either through
 * HttpURLConnection or through a TLS socket whose client keys come from a key store read from an
 * app raw resource. Each call runs on a Worker: execute borrows one from a pool kept by the
 * synchronized getWorker and releaseWorker, and the Worker encodes the request into an IBMLPacket,
 * sends it, and decodes the reply through the inherited IBML parser into result. executeAsync runs
 * calls on worker threads, at most four at once, and the rest wait in a FIFO of CallData that
 * finishing async workers drain. Server faults come back as IBMLPacketException.
 */
package org.alvelio.mobile.protocol.ibml.android;

import android.content.Context;

import com.jalnefen.checkupservice.R;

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
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class IBMLSecureClient implements IBMLHandler {

    public int connType = -1;
    /**
     * When true, Worker.execute opens a new socket instead of reusing a kept-alive one.
     */
    public boolean connTypeChanged = false;

    protected String url;
    /**
     * When non-null it is sent on the HTTP path as the Basic Authorization value exactly as
     * stored, with no further encoding.
     */
    private String auth;
    /**
     * hostname and port are overwritten by Worker.parseHost each time a socket is created, and all
     * workers share them.
     */
    String hostname;
    int port;

    Context context;

    public IBMLSecureClient(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    public IBMLSecureClient(Context context, String hostname, int port) throws MalformedURLException {
        this(context, "http://" + hostname + ":" + port + "/");
    }

    public String getURL() {
        return url;
    }

    /**
     * Only the worker field is consulted; the pooled workers used by execute and executeAsync hold
     * their own sockets.
     */
    public SSLSocket getSocket() {
        return worker != null ? worker.sock : null;
    }

    /**
     * Rebuilds the socket and streams of the worker field only. If the key store resource cannot
     * be opened, the error is printed and createSocket receives a null stream.
     */
    public void reconnect() throws IOException {
        if (worker != null) {
            InputStream instream = null;

            try {
                instream = context.getResources().openRawResource(R.raw.ubiaccess_keystore);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            worker.sock = worker.createSocket(url, instream, IBML.passphrase);
            worker.out = new DataOutputStream(worker.sock.getOutputStream());
            worker.in = new DataInputStream(worker.sock.getInputStream());
        }
    }

    /**
     * Closes the worker field's connection, then empties the pool and resets both counters.
     */
    public void close() throws IOException {
        if (worker != null)
            worker.close();
        // clear the pool
        pool.clear();
        workers = 0;
        asyncWorkers = 0;
    }

    /**
     * Holds one connection and the state of the call in progress, so a Worker serves one call at a
     * time. It inherits the IBML parser, which hands decoded values back through parseFinished.
     */
    class Worker extends IBML implements Runnable {
        SSLSocket sock;
        CallData call;
        Object result = null;
        DataOutputStream out;
        DataInputStream in;
        ByteArrayOutputStream buffer;
        IBMLPacket packet;
        /**
         * Read after parsing to decide whether result holds a fault table; releaseWorker keeps a
         * worker out of the pool while it is set.
         */
        boolean fault;
        /**
         * The connect, socket read and HTTP timeouts all use this per-worker value, not the outer
         * static timeoutMs.
         */
        int timeoutMs = 20000;

        public Worker() { }

        /**
         * Stores the first call and starts a new thread; run then keeps the same worker busy with
         * queued calls.
         */
        public void start(String method, Vector params, AsyncCallback callback) {
            call = new CallData(method, params, callback);
            Thread t = new Thread(this);
            t.start();
        }

        public void run() {
            // Drains the shared queue: after each call the worker takes the next queued CallData.
            // Only when dequeue returns null does it go back to the pool and decrement
            // asyncWorkers.
            while (call != null) {
                executeAsync(call.method, call.params, call.callback);
                call = IBMLSecureClient.this.dequeue();
            }
            IBMLSecureClient.this.releaseWorker(this, true);
        }

        public void close() throws IOException {
            if (in != null) {
                in.close();
                in = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
            if (sock != null) {
                sock.close();
                sock = null;
            }
        }

        /**
         * No exception escapes. Results and errors both go to the callback, anything thrown by
         * handleError is dropped, and with no callback the outcome is discarded.
         */
        void executeAsync(String method, Vector params, AsyncCallback callback) {
            Object res;
            try {
                res = execute(method, params);
                if (callback != null)
                    callback.handleResult(res, IBMLSecureClient.this.url, method);
            } catch (Exception x) {
                if (callback != null) {
                    try {
                        callback.handleError(x, IBMLSecureClient.this.url, method);
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        public boolean parseHost(String url) {
            int curIndex = url.indexOf("http://");
            int startIndex = 7;
            int endIndex = -1;
            String address = null;

            if (curIndex < 0) {
                System.out.println("Invalid URL information.");
                return false;
            } else {
                curIndex += startIndex;
                endIndex = url.indexOf("/", curIndex);
                if (endIndex < 0)
                    endIndex = url.length();
                address = url.substring(curIndex, endIndex);

                int colonIndex = address.indexOf(":");
                if (colonIndex < 0) {
                    System.out.println("Invalid URL information.");
                    return false;
                } else {
                    IBMLSecureClient.this.hostname = address.substring(0, colonIndex);
                    String portStr = address.substring(colonIndex + 1);
                    try {
                        IBMLSecureClient.this.port = Integer.parseInt(portStr);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Resolves the host, loads the key store from instream, and uses the passphrase both for
         * the store and for its keys. It then builds a TLS context from those keys and
         * TrivialTrustManager. Connecting and the explicitly started handshake both honour
         * timeoutMs, and the handshake must finish before the session can be checked against the
         * host name.
         */
        public SSLSocket createSocket(String url, InputStream instream, char[] passphrase) throws IOException {
            SSLSocket socket = null;

            parseHost(url);
            System.out.println("URL in createSocket() : " + IBMLSecureClient.this.hostname + ", " + IBMLSecureClient.this.port);

            long stime = System.currentTimeMillis();
            try {
                InetAddress addr = InetAddress.getByName(IBMLSecureClient.this.hostname);
                String host = addr.getHostAddress();
                System.out.println("Host Address : " + host);

                SSLContext scontext = SSLContext.getInstance("TLS");

                KeyManagerFactory keyfactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                System.out.println("KeyManagerFactory Algorithm : " + KeyManagerFactory.getDefaultAlgorithm() + ", KeyStore Type : " + KeyStore.getDefaultType());

                keystore.load(instream, passphrase);
                keyfactory.init(keystore, passphrase);

                scontext.init(keyfactory.getKeyManagers(), new TrustManager[] { new TrivialTrustManager(keystore) }, new SecureRandom());

                SSLSocketFactory sfactory = scontext.getSocketFactory();

                socket = (SSLSocket) sfactory.createSocket();
                socket.connect(new InetSocketAddress(host, IBMLSecureClient.this.port), timeoutMs);
                // From here on, every read on this socket, including parsePacket, fails with
                // SocketTimeoutException after timeoutMs of silence.
                socket.setSoTimeout(timeoutMs);
                // SSLSocket checks no host name: the certificate must name the host the url names.
                socket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(IBMLSecureClient.this.hostname, socket.getSession())) {
                    socket.close();
                    throw new SSLPeerUnverifiedException("Certificate does not match " + IBMLSecureClient.this.hostname);
                }
                System.out.println("Connected to " + host);

                System.out.println("Spent " + (System.currentTimeMillis() - stime) + " millis connecting to the server.");

            } catch (UnknownHostException e) {
                e.printStackTrace();
                throw e;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                // Key store, factory and TLS setup errors are rethrown as IOException, so callers
                // of createSocket only handle I/O failures.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }

            return socket;
        }

        /**
         * Reads one byte at a time into IN_BUF until the bytes match EOH in sequence, a read
         * returns zero or less, or reading throws. ends counts how many EOH bytes have matched in
         * a row and drops to zero on a mismatch. A string comes back only when retFlag is set and
         * all of EOH was seen; otherwise the result is null.
         */
        private String parseHTTPHeader(InputStream is, boolean retFlag) {
            int cval = 0;
            int ends = 0;
            int index = 0;
            boolean doneReading = false;

            while (!doneReading) {
                try {
                    cval = is.read();

                    if (cval <= 0) {
                        break;
                    }

                    if (retFlag)
                        IN_BUF[index] = (byte) cval;

                } catch (Exception ex) {
                    ex.printStackTrace();
                    break;
                }

                ++index;

                if (cval == EOH[ends]) {
                    if (++ends == EOH.length) {
                        doneReading = true;
                    }
                } else {
                    ends = 0;
                }
            }

            return doneReading & retFlag ? new String(IN_BUF, 0, index) : null;
        }

        /**
         * Two layers: decode reads the packet frame from the stream, and then only the payload
         * bytes are handed to the inherited parse.
         */
        void parsePacket(DataInputStream instream) throws IBMLPacketException, IOException {
            packet = new IBMLPacket();
            packet.decode(instream);
            parse(new DataInputStream(new ByteArrayInputStream(packet.getPayload())));
        }

        Object execute(String method, Vector params) throws IBMLPacketException, IOException {
            // Cleared first because a pooled worker may still carry it from its previous call.
            fault = false;

            System.out.println("Client calling procedure '" + method + "' with the number of parameters " + params.size());

            long stime = System.currentTimeMillis();
            try {
                // Write the IBML call
                if (buffer == null) {
                    buffer = new ByteArrayOutputStream();
                } else {
                    buffer.reset();
                }

                IBMLWriter writer = new IBMLWriter(buffer);
                writeRequest(writer, method, params);
                writer.flush();

                byte[] encoded = buffer.toByteArray();
                packet = new IBMLPacket();
                // Uses the same fixed transaction id, sequence and options as
                // IBMLResponseProcessor's replies; only the command differs.
                packet.setCommand(IBMLPacket.COMMAND_REQUEST);
                packet.setTransactionId((short)0x3e8);
                packet.setSequence((short)1);
                packet.setOptions((short)0);
                packet.setPayloadType(IBMLPacket.PL_TYPE_IBML_BASE64);
                packet.setPayload(encoded);

                byte[] packetBytes = packet.encode();
                // IBML.HTTP_HEADER selects a fresh HttpURLConnection for each call; otherwise the
                // raw TLS socket below is used, and keep-alive can carry it across calls.
                if (IBML.HTTP_HEADER) {
                    // connect
                    HttpURLConnection conn = (HttpURLConnection) new URL(IBMLSecureClient.this.url).openConnection();

                    // configure connection
                    conn.setRequestProperty("Content-Length", String.valueOf(packetBytes.length));
                    conn.setRequestProperty("Content-Type", "text/xml");
                    conn.setRequestProperty("User-Agent", "IBML/2.0");

                    if (IBMLSecureClient.this.auth != null)
                        conn.setRequestProperty("Authorization", "Basic " + IBMLSecureClient.this.auth);

                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(timeoutMs);
                    conn.setReadTimeout(timeoutMs);

                    // connect open
                    conn.connect();

                    // send request
                    OutputStream out = conn.getOutputStream();

                    out.write(packetBytes);
                    out.flush();
                    out.close();

                    // read response
                    DataInputStream in = new DataInputStream(conn.getInputStream());
                    parsePacket(in);

                    // Only the input stream is closed here, and with keep-alive it stays open.
                    if (!IBML.getKeepAlive())
                        in.close();
                } else {
                    // connect and send request
                    if (sock != null)
                        System.out.println("Socket Status : " + sock.isBound() + ", " + sock.isClosed() + ", " + sock.isConnected());

                    // With keep-alive on and the socket still connected, one worker's socket
                    // serves many calls; anything else forces a new connection.
                    if (IBMLSecureClient.this.connTypeChanged || !IBML.getKeepAlive() || sock == null || !sock.isConnected()) {
                        System.out.println("making a new connection.");
                        InputStream instream = null;

                        // A missing key store resource is only printed, and createSocket then runs
                        // with a null stream.
                        try {
                            instream = IBMLSecureClient.this.context.getResources().openRawResource(R.raw.ubiaccess_keystore);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            sock = createSocket(IBMLSecureClient.this.url, instream, IBML.passphrase);
                            out = new DataOutputStream(sock.getOutputStream());
                            in = new DataInputStream(sock.getInputStream());
                        } catch (Exception e) {
                            // One retry with a freshly opened resource stream, because the
                            // previous stream may already have been read by keystore.load; a
                            // second failure propagates.
                            System.out.println("Exception in creating socket... retrying... : " + e.toString());
                            instream = null;

                            try {
                                instream = IBMLSecureClient.this.context.getResources().openRawResource(R.raw.ubiaccess_keystore);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            sock = createSocket(IBMLSecureClient.this.url, instream, IBML.passphrase);
                            out = new DataOutputStream(sock.getOutputStream());
                            in = new DataInputStream(sock.getInputStream());
                        }
                    } else {
                        System.out.println("reusing the existing connection.");
                    }

                    try {
                        out.write(packetBytes);
                        out.flush();
                    } catch (Exception ioe) {
                        // A write that fails on a reused socket is handled by reconnecting and
                        // sending the same packet once more.
                        System.out.println("Exception in writing bytes... recreating socket : " + ioe.toString());
                        InputStream instream = null;

                        try {
                            instream = IBMLSecureClient.this.context.getResources().openRawResource(R.raw.ubiaccess_keystore);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        sock = createSocket(IBMLSecureClient.this.url, instream, IBML.passphrase);
                        out = new DataOutputStream(sock.getOutputStream());
                        in = new DataInputStream(sock.getInputStream());

                        out.write(packetBytes);
                        out.flush();
                    }

                    try {
                        parsePacket(in);
                    } catch (Exception ioe) {
                        // If reading the reply fails, the same packet is sent on a new socket and
                        // read once more, and a second failure propagates. The server can
                        // therefore receive the same call twice.
                        System.out.println("Exception in parsing packet... recreating socket : " + ioe.toString());
                        InputStream instream = null;

                        try {
                            instream = IBMLSecureClient.this.context.getResources().openRawResource(R.raw.ubiaccess_keystore);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        sock = createSocket(IBMLSecureClient.this.url, instream, IBML.passphrase);
                        out = new DataOutputStream(sock.getOutputStream());
                        in = new DataInputStream(sock.getInputStream());

                        out.write(packetBytes);
                        out.flush();
                        parsePacket(in);
                    }

                    // Without keep-alive the socket is closed but sock still refers to it; the
                    // next call reconnects because the keep-alive check above fails.
                    if (!IBML.getKeepAlive()) {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (sock != null) {
                            sock.close();
                        }
                    }
                }
            } catch (IOException x) {
                if (IBML.debug) {
                    x.printStackTrace();
                }
                // Dropping the socket makes the next call on this worker build a new one; the
                // exception is rethrown carrying only its message.
                sock = null;
                throw new IOException(x.getMessage());
            }

            // A fault reply is a table with faultString and faultCode, so faultCode "5" with
            // faultString " x " becomes IBMLPacketException(5, "x"). A missing key, a non-numeric
            // code or a wrong type becomes code 0 with "Invalid fault response".
            if (fault) {
                IBMLPacketException e;
                try {
                    Hashtable f = (Hashtable) result;
                    String faultString = (String) f.get("faultString");
                    int faultCode = Integer.parseInt(f.get("faultCode").toString());

                    e = new IBMLPacketException(faultCode, faultString.trim());
                } catch (Exception x) {
                    throw new IBMLPacketException(0, "Invalid fault response");
                }
                throw e;
            }

            System.out.println("Spent " + (System.currentTimeMillis() - stime) + " in processing request.");
            return result;
        }

        /**
         * The inherited parser calls this with the decoded values, and the whole Vector becomes
         * the call's result.
         */
        protected void parseFinished(String methodName, Vector what) {
            result = what;
        }

        // internal helper
        void writeRequest(IBMLWriter writer, String method, Vector params) throws IOException, IBMLPacketException {
            // The header always names DEVICE_DESKTOP, OS_WIN32 and IBML.TYPE_SUPPORT, and the
            // parameters follow in Vector order after their count.
            writer.writeMethodCall(DEVICE_DESKTOP, OS_WIN32, IBML.TYPE_SUPPORT, method);
            int len = params.size();
            writer.writeParamCount(len);
            for (int i = 0;
                 i < len;
                 i++) {
                writer.writeObject(params.elementAt(i));
            }
        }

        /**
         * Checks a server chain first against the platform's default trust store and, only if that
         * rejects it, against the certificates in the supplied key store, so either source can
         * vouch for the server. Client checks and the advertised issuers use the platform store
         * alone.
         */
        public class TrivialTrustManager implements X509TrustManager {
            private final X509TrustManager platform;
            private final X509TrustManager bundled;

            public TrivialTrustManager() throws GeneralSecurityException {
                this(null);
            }

            public TrivialTrustManager(KeyStore keystore) throws GeneralSecurityException {
                // Initialising a TrustManagerFactory with a null KeyStore selects the system
                // default trust store.
                platform = trustManagerFor(null);
                bundled = keystore != null ? trustManagerFor(keystore) : null;
            }

            private X509TrustManager trustManagerFor(KeyStore keystore) throws GeneralSecurityException {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(keystore);
                // The first X509TrustManager the factory returns is used, and a factory that
                // yields none raises KeyStoreException.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager)
                        return (X509TrustManager) tm;
                }
                throw new KeyStoreException("No X509TrustManager available");
            }

            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkClientTrusted(chain, authType);
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    platform.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    // With no bundled store, the platform's rejection stands.
                    if (bundled == null)
                        throw e;
                    bundled.checkServerTrusted(chain, authType);
                }
            }

            public X509Certificate[] getAcceptedIssuers() { return platform.getAcceptedIssuers(); }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------

    public static final int CONN_TYPE_MOBILE = 0;
    public static final int CONN_TYPE_WIFI = 1;

    // static settings --- milliseconds to timeout
    public static int timeoutMs = 10000;

    // Async request pool
    protected Stack pool = new Stack();
    /**
     * workers counts synchronous workers handed out and asyncWorkers asynchronous ones. Both
     * change in the synchronized getWorker and releaseWorker, and close resets them.
     */
    protected int workers = 0;
    protected int asyncWorkers = 0;

    /**
     * Kept apart from the pool; only getSocket, reconnect and close use it.
     */
    Worker worker = new Worker();

    public Object execute(String method, Vector params)
            throws IBMLPacketException, IOException {

        // Shadows the worker field, so each synchronous call borrows a pooled worker and returns
        // it in finally, even when execute throws.
        Worker worker = getWorker(false);    // sync
        Object retval;
        try {
            retval = worker.execute(method, params);
        } finally {
            releaseWorker(worker, false);
        }
        return retval;
    }

    public void executeAsync(String method, Vector params, AsyncCallback callback) {
        // Calls beyond four running async workers, and calls arriving when getWorker refuses, are
        // queued. A queued call runs only when an async worker finishes its current call and
        // dequeues it.
        if (asyncWorkers >= 4) {
            enqueue(method, params, callback);
        } else {
            try {
                getWorker(true).start(method, params, callback);   // async
            } catch (IOException x) {
                enqueue(method, params, callback);
            }
        }
    }

    synchronized Worker getWorker(boolean async) throws IOException {
        Worker worker;
        try {
            // Reuses a pooled worker, socket included, when one is available. The overload limit
            // applies only when a new worker must be created, and it counts only synchronous
            // workers; with a limit of 8, 8 sync workers out and an empty pool, the call throws.
            worker = (Worker) pool.pop();
            if (async)
                ++asyncWorkers;
            else
                ++workers;
        } catch (EmptyStackException x) {
            if (workers >= IBML.getMaxThreads())
                throw new IOException("IBML System overload");

            if (async)
                ++asyncWorkers;
            else
                ++workers;
            worker = new Worker();
        }
        return worker;
    }

    synchronized void releaseWorker(Worker w, boolean async) {
        // Clears per-call state. A worker whose last call set fault is not pooled, and neither is
        // any worker once the pool already holds 20.
        w.result = null;
        w.call = null;
        if (pool.size() < 20 && !w.fault)
            pool.push(w);

        if (async)
            --asyncWorkers;
        else
            --workers;
    }

    /**
     * Node of a singly linked FIFO of pending async calls.
     */
    class CallData {
        String method;
        Vector params;
        AsyncCallback callback;
        CallData next;

        public CallData(String method, Vector params, AsyncCallback callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
            next = null;
        }
    }

    /**
     * first is the next node to dequeue and last is the node that new calls follow; both are null
     * when the queue is empty.
     */
    private CallData last;
    private CallData first;

    synchronized void enqueue(String method, Vector params, AsyncCallback callback) {
        CallData call = new CallData(method, params, callback);
        if (last == null) {
            last = call;
            first = call;
        } else {
            last.next = call;
            last = call;
        }
    }

    /**
     * An empty queue returns null, which ends Worker.run's loop, and removing the only node clears
     * both ends.
     */
    synchronized CallData dequeue() {
        CallData data = null;
        if (first != null) {
            data = first;
            if (first == last) {
                first = last = null;
            } else {
                first = first.next;
            }
        }
        return data;
    }
}
