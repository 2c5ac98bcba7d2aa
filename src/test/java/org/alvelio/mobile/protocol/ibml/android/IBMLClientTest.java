package org.alvelio.mobile.protocol.ibml.android;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IBMLClientTest
{
	IBMLTcpPeer peer;
	IBMLClient client;
	LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	LinkedBlockingQueue<Exception> errors = new LinkedBlockingQueue<Exception>();

	AsyncCallback callback = new AsyncCallback() {
		public void handleResult(Object obj, String url, String method) { results.add(new Vector((Vector) obj)); }
		public void handleError(Exception e, String url, String method) { errors.add(e); }
	};

	@Before
	public void setUp() throws Exception
	{
		Hashtable<String, Object> handlers = new Hashtable<String, Object>();
		handlers.put("echo.execute", (IBMLHandler) (method, args) -> new Vector(Arrays.asList("200", "OK", args.get(0))));
		handlers.put("fail.execute", (IBMLHandler) (method, args) -> { throw new IBMLPacketException(7, "boom"); });
		peer = new IBMLTcpPeer(handlers::get);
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
		assertEquals(1, peer.accepted);
	}

	@Test(timeout = 20000)
	public void throwingHandlerAndUnmappedMethodComeBackAsIBMLError() throws Exception
	{
		IBMLError error = (IBMLError) ((Vector) client.execute("fail.execute", args())).get(0);
		assertEquals(7, error.getCode());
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
		new IBMLClient("127.0.0.1", closed.getLocalPort()).executeAsync("echo.execute", args("a"), callback);

		assertNotNull(errors.poll(10, TimeUnit.SECONDS));
		assertTrue(results.isEmpty());
	}
}
