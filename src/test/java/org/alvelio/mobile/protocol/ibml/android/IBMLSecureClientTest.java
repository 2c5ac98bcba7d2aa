/*
 * Repeats the IBML client checks over TLS through IBMLSecureClient, run under Robolectric because
 * the client is built with the application Context. tlsPeer loads the PKCS12 keystore from
 * src/main/res/raw with IBML.passphrase and serves its key from an SSL server socket bound to the
 * given address. The tests send every value type through an echo handler, refuse a certificate for
 * another address, accept a URL without a trailing slash, turn a refused or silent connection into
 * IOException, and post through a plain HTTP server when IBML.HTTP_HEADER is set.
 */
package org.alvelio.mobile.protocol.ibml.android;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class IBMLSecureClientTest {

	/**
	 * Maps every method name to a handler that returns its arguments unchanged.
	 */
	static final IBMLHandlerMapping ECHO = name -> (IBMLHandler) (method, args) -> args;

	/** A TLS peer on address serving the bundled key, whose certificate names 127.0.0.1 and localhost. */
	static IBMLTcpPeer tlsPeer(IBMLHandlerMapping mapping, String address) throws Exception {
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		keystore.load(new FileInputStream("src/main/res/raw/ubiaccess_keystore"), IBML.passphrase);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keystore, IBML.passphrase);
		SSLContext tls = SSLContext.getInstance("TLS");
		// The server side needs only key managers; null trust managers and random source leave the
		// defaults in place.
		tls.init(keys.getKeyManagers(), null, null);
		return new IBMLTcpPeer(mapping, tls.getServerSocketFactory().createServerSocket(0, 10, InetAddress.getByName(address)));
	}

	static IBMLSecureClient client(String url) {
		// RuntimeEnvironment supplies the Robolectric application as the client's Context.
		return new IBMLSecureClient(RuntimeEnvironment.getApplication(), url);
	}

	static Vector args(Object... values) {
		return new Vector(Arrays.asList(values));
	}

	@Test
	public void everyValueTypeTravelsOverTlsAndAThrowingHandlerComesBackAsIBMLError() throws Exception {
		// Only echo.execute echoes; any other name gets a handler that throws code 7.
		IBMLTcpPeer peer = tlsPeer(name -> name.equals("echo.execute")
				? (IBMLHandler) (method, args) -> args
				: (IBMLHandler) (method, args) -> { throw new IBMLPacketException(7, "boom"); }, "127.0.0.1");
		IBMLSecureClient client = client("http://127.0.0.1:" + peer.getPort() + "/");

		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("키", "값");
		Vector<Object> nested = new Vector<Object>(Arrays.asList("a", 1));
		// One value of each type the call carries: null, Boolean, Short, Integer, Long, Float,
		// Double, String, Date, byte[], Object[], Vector, Hashtable and IBMLError.
		Object[] values = { null, Boolean.TRUE, (short) -2, 123456, 1L << 40, 1.5f, 2.25, "건강검진",
				new Date(1234567890123L), new byte[] { 1, 2, 3 }, new Object[] { "x", 2 }, nested, table,
				new IBMLError(9, "오류") };
		Vector<Object> params = new Vector<Object>(Arrays.asList(values));
		Vector echoed = (Vector) ((Vector) client.execute("echo.execute", params)).get(0);

		assertEquals(values.length, echoed.size());
		// The first nine compare by equals; the arrays are compared by content, and the error by
		// its code and message.
		for (int i = 0; i < 9; i++)
			assertEquals(values[i], echoed.get(i));
		assertArrayEquals((byte[]) values[9], (byte[]) echoed.get(9));
		assertArrayEquals((Object[]) values[10], (Object[]) echoed.get(10));
		assertEquals(nested, echoed.get(11));
		assertEquals(table, echoed.get(12));
		IBMLError error = (IBMLError) echoed.get(13);
		assertEquals(9, error.getCode());
		assertEquals("오류", error.getMessage());

		Object fault = ((Vector) client.execute("boom.execute", new Vector())).get(0);
		assertEquals(7, ((IBMLError) fault).getCode());
		peer.close();
	}

	@Test
	public void certificateForAnotherAddressIsRefused() throws Exception {
		IBMLTcpPeer other = tlsPeer(ECHO, "127.0.0.2");
		assertThrows(IOException.class, () -> client("http://127.0.0.2:" + other.getPort() + "/").execute("echo.execute", args("a")));
		other.close();
	}

	@Test
	public void urlWithoutTrailingSlashConnects() throws Exception {
		IBMLTcpPeer peer = tlsPeer(ECHO, "127.0.0.1");
		assertEquals(args("a"), ((Vector) client("http://127.0.0.1:" + peer.getPort()).execute("echo.execute", args("a"))).get(0));
		peer.close();
	}

	@Test
	public void refusedConnectionIsAnIOException() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		assertThrows(IOException.class, () -> client("http://127.0.0.1:" + closed.getLocalPort() + "/").execute("echo.execute", args("a")));
	}

	@Test
	public void silentServerTimesOut() throws Exception {
		ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		IBMLSecureClient quiet = client("http://127.0.0.1:" + silent.getLocalPort() + "/");
		// As in the plain client test, a Worker with a 300 ms timeout is pushed into the pool
		// before the call; here the timeout reaches the async callback.
		quiet.pool.push(quiet.new Worker() { { timeoutMs = 300; } });
		LinkedBlockingQueue<Exception> errors = new LinkedBlockingQueue<Exception>();
		quiet.executeAsync("echo.execute", args("a"), new AsyncCallback() {
			public void handleResult(Object obj, String url, String method) { }
			public void handleError(Exception e, String url, String method) { errors.add(e); }
		});
		assertTrue(errors.poll(10, TimeUnit.SECONDS) instanceof IOException);
		silent.close();
	}

	@Test
	public void httpHeaderModePostsTheCall() throws Exception {
		// A plain, non-TLS HttpServer answers here, and the call still succeeds once HTTP_HEADER
		// is set.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", x -> {
			byte[] reply = new IBMLWorker(ECHO).execute(x.getRequestBody());
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
		});
		http.start();
		IBML.HTTP_HEADER = true;
		try {
			IBMLSecureClient overHttp = client("http://127.0.0.1:" + http.getAddress().getPort() + "/");
			assertEquals(args("a"), ((Vector) overHttp.execute("echo.execute", args("a"))).get(0));
		} finally {
			IBML.HTTP_HEADER = false;
			http.stop(0);
		}
	}
}
