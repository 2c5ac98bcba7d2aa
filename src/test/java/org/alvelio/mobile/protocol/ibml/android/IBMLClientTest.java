/*
 * Exercises IBMLClient against an in-process IBMLTcpPeer that looks up its handler by method name
 * in a Hashtable: echo.execute answers "200", "OK" and its first argument, and fail.execute throws
 * IBMLPacketException. A call's result comes back wrapped in a Vector whose element 0 is what the
 * handler returned, or an IBMLError when the handler failed or was missing. Other tests replace
 * the peer with a closed port, a socket that never answers, an HTTP server with IBML.HTTP_HEADER
 * set, or a hand-built reply, to check the error and decoding paths. IBML's flags are static and
 * shared by every test, so the HTTP test restores HTTP_HEADER in finally.
 */
package org.alvelio.mobile.protocol.ibml.android;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class IBMLClientTest
{
	IBMLTcpPeer peer;
	IBMLClient client;
	/**
	 * Filled by callback from the client's async thread; tests poll them with a timeout instead of
	 * sleeping.
	 */
	LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	LinkedBlockingQueue<Exception> errors = new LinkedBlockingQueue<Exception>();

	AsyncCallback callback = new AsyncCallback() {
		// The result is copied into a new Vector before it is queued.
		public void handleResult(Object obj, String url, String method) { results.add(new Vector((Vector) obj)); }
		public void handleError(Exception e, String url, String method) { errors.add(e); }
	};

	@Before
	public void setUp() throws Exception
	{
		Hashtable<String, Object> handlers = new Hashtable<String, Object>();
		handlers.put("echo.execute", (IBMLHandler) (method, args) -> new Vector(Arrays.asList("200", "OK", args.get(0))));
		handlers.put("fail.execute", (IBMLHandler) (method, args) -> { throw new IBMLPacketException(7, "boom"); });
		// An unmapped name gets null from Hashtable.get, which the client then receives as an
		// IBMLError with code 0 mentioning "Null handler".
		peer = new IBMLTcpPeer(handlers::get);
		// Keep-alive must be on before the client is made;
		// executeAndExecuteAsyncShareOneConnection counts a single accepted connection.
		IBML.setKeepAlive(true);
		client = new IBMLClient("http://127.0.0.1:" + peer.getPort() + "/");
	}

	@After
	public void tearDown() throws Exception
	{
		peer.close();
	}

	static Vector args(Object... values)
	{
		return new Vector(Arrays.asList(values));
	}

	@Test(timeout = 20000)
	public void executeAndExecuteAsyncShareOneConnection() throws Exception
	{
		assertEquals(args("200", "OK", "홍길동"), ((Vector) client.execute("echo.execute", args("홍길동"))).get(0));
		assertEquals(args("200", "OK", "b"), ((Vector) client.execute("echo.execute", args("b"))).get(0));

		client.executeAsync("echo.execute", args("c"), callback);
		assertEquals(args(args("200", "OK", "c")), results.poll(10, TimeUnit.SECONDS));
		assertTrue(errors.isEmpty());
		// Two sync calls and one async call, yet the peer accepted once, so all three used the
		// same connection.
		assertEquals(1, peer.accepted);
	}

	@Test(timeout = 20000)
	public void throwingHandlerAndUnmappedMethodComeBackAsIBMLError() throws Exception
	{
		IBMLError error = (IBMLError) ((Vector) client.execute("fail.execute", args())).get(0);
		assertEquals(7, error.getCode());
		// The message comes back with the code in front, 7 and "boom" becoming "7:boom".
		assertEquals("7:boom", error.getMessage());

		error = (IBMLError) ((Vector) client.execute("none.execute", args())).get(0);
		assertEquals(0, error.getCode());
		assertTrue(error.getMessage(), error.getMessage().contains("Null handler"));
	}

	@Test(timeout = 20000)
	public void refusedConnectionGoesToHandleError() throws Exception
	{
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// The refused connect reaches only handleError, as an IOException, and handleResult is
		// never called.
		new IBMLClient("127.0.0.1", closed.getLocalPort()).executeAsync("echo.execute", args("a"), callback);

		assertTrue(errors.poll(10, TimeUnit.SECONDS) instanceof IOException);
		assertTrue(results.isEmpty());
	}

	@Test(timeout = 20000)
	public void urlWithoutTrailingSlashConnects() throws Exception
	{
		IBMLClient bare = new IBMLClient("http://127.0.0.1:" + peer.getPort());
		assertEquals(args("200", "OK", "a"), ((Vector) bare.execute("echo.execute", args("a"))).get(0));
	}

	@Test(timeout = 20000)
	public void silentServerTimesOut() throws Exception
	{
		// The backlog lets the connect succeed even though nothing ever accepts or answers.
		ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		IBMLClient quiet = new IBMLClient("127.0.0.1", silent.getLocalPort());
		// A Worker with a 300 ms timeout is pushed into the pool before the call, so the call's
		// read gives up quickly with IOException.
		quiet.pool.push(quiet.new Worker() { { timeoutMs = 300; } });
		assertThrows(IOException.class, () -> quiet.execute("echo.execute", args("a")));
		silent.close();
	}

	@Test(timeout = 20000)
	public void httpHeaderModePostsTheCall() throws Exception
	{
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", x -> {
			// The posted body is decoded by an IBMLWorker with the peer's own mapping, so the same
			// handlers answer over HTTP.
			byte[] reply = new IBMLWorker(peer.mapping).execute(x.getRequestBody());
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
		});
		http.start();
		IBML.HTTP_HEADER = true;
		try {
			IBMLClient overHttp = new IBMLClient("127.0.0.1", http.getAddress().getPort());
			assertEquals(args("200", "OK", "a"), ((Vector) overHttp.execute("echo.execute", args("a"))).get(0));
		} finally {
			IBML.HTTP_HEADER = false;
			http.stop(0);
		}
	}

	/** The reply's payload so far: the response header and a count of one value. */
	static IBMLWriter reply(ByteArrayOutputStream payload) throws Exception
	{
		// Writes the response header for TYPE_SUPPORT_ALL and a count of one; callers then append
		// that one value.
		IBMLWriter writer = new IBMLWriter(payload);
		writer.writeMethodResponse(IBML.TYPE_SUPPORT_ALL);
		writer.writeParamCount(1);
		return writer;
	}

	/** A call whose every connection is answered with one packet holding payload. */
	static Object answeredWith(byte[] payload) throws Exception
	{
		// Each connection gets one request packet read and discarded, then a packet carrying the
		// given payload; closing the server in finally makes accept throw, which ends the loop.
		ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		IBMLTcpPeer.daemon(() -> {
			try {
				while (true) {
					Socket sock = server.accept();
					new IBMLPacket().decode(new DataInputStream(sock.getInputStream()));
					IBMLPacket packet = new IBMLPacket();
					packet.setPayload(payload);
					sock.getOutputStream().write(packet.encode());
				}
			} catch (Exception ex) {
				// closed
			}
		});
		try {
			return new IBMLClient("127.0.0.1", server.getLocalPort()).execute("echo.execute", args());
		} finally {
			server.close();
		}
	}

	@Test(timeout = 20000)
	public void hashtableEntryWithNullIsLeftOut() throws Exception
	{
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		IBMLWriter writer = reply(payload);
		writer.writeByte(IBML.HASHTABLE_TYPE);
		// Two entries, the first with a null value; the decoded Hashtable keeps only b=c, since a
		// Hashtable cannot hold null.
		writer.writeParamCount(2);
		writer.writeObject("a");
		writer.writeObject(null);
		writer.writeObject("b");
		writer.writeObject("c");
		Hashtable<String, String> expected = new Hashtable<String, String>();
		expected.put("b", "c");
		assertEquals(args(expected), answeredWith(payload.toByteArray()));
	}

	@Test(timeout = 20000)
	public void replyCutShortIsAnIOException() throws Exception
	{
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		reply(payload).writeObject("건강검진 결과");
		// cut in the header bytes, the method name, the value count and the value
		for (int cut : new int[] { 2, 8, 11, 20 })
			assertThrows(IOException.class, () -> answeredWith(Arrays.copyOf(payload.toByteArray(), cut)));
	}
}
