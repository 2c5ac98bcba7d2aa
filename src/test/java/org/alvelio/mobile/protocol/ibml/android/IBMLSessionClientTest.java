/*
 * Drives an IBMLSessionClient against a local IBMLTcpPeer whose handler answers every call with
 * ["200", "OK", first parameter]. A queue fed by the listener lets the test check that replies, a
 * server push, restart and halt are reported in order. The static timeout is lowered to 500 ms so
 * that idle reads end quickly, and tearDown closes the peer and sets the timeout back to 10000
 * after each test.
 */
package org.alvelio.mobile.protocol.ibml.android;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class IBMLSessionClientTest
{
	IBMLTcpPeer peer;

	@After
	public void tearDown() throws Exception
	{
		peer.close();
		IBMLSessionClient.setTimeout(10000);
	}

	/**
	 * Builds a raw Vector from the given values, the shape that IBML calls take as parameters and
	 * that the handler returns as replies.
	 */
	static Vector args(Object... values)
	{
		return new Vector(Arrays.asList(values));
	}

	@Test(timeout = 20000)
	public void sessionGetsRepliesAndPushesThenRestartsAndHalts() throws Exception
	{
		IBMLSessionClient.setTimeout(500);
		peer = new IBMLTcpPeer(name -> (IBMLHandler) (method, params) -> args("200", "OK", params.get(0)));
		LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		IBMLSessionClient client = new IBMLSessionClient();
		client.addListener(new IBMLConnectionListener() {
			// Copies data into a new Vector so that its toString prints as [..] and the queued
			// string can be compared with a literal. The assertions expect path "r" for replies
			// and pushes alike.
			public void onReceivedData(IBMLSessionClient c, String path, Vector data) { got.add(path + new Vector(data)); }
			public void onConnectionTerminated(IBMLSessionClient c, Exception error) { got.add("terminated " + error); }
		});

		client.start("127.0.0.1", peer.getPort());
		client.execute("echo.execute", args("a"));
		// The whole reply vector [200, OK, a] arrives as the single element of data.
		assertEquals("r[[200, OK, a]]", got.poll(10, TimeUnit.SECONDS));
		peer.push("공지");
		assertEquals("r[공지]", got.poll(10, TimeUnit.SECONDS));

		// restart ends the old reader (its read times out) before the new one starts.
		client.restart();
		assertEquals("terminated null", got.poll(10, TimeUnit.SECONDS));
		client.execute("echo.execute", args("b"));
		assertEquals("r[[200, OK, b]]", got.poll(10, TimeUnit.SECONDS));
		// Two accepted connections show that restart opened a new socket instead of reusing the
		// first one.
		assertEquals(2, peer.accepted);

		// halt is checked between packets, or when the idle read times out.
		client.halt();
		assertEquals("terminated null", got.poll(10, TimeUnit.SECONDS));
		assertFalse(client.isRunning());

		// The listener stays registered for the next restart.
		client.restart();
		client.execute("echo.execute", args("c"));
		assertEquals("r[[200, OK, c]]", got.poll(10, TimeUnit.SECONDS));
		client.halt();
	}
}
