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
	}

	static Vector args(Object... values)
	{
		return new Vector(Arrays.asList(values));
	}

	@Test(timeout = 20000)
	public void sessionGetsRepliesAndPushesThenRestartsAndHalts() throws Exception
	{
		peer = new IBMLTcpPeer(name -> (IBMLHandler) (method, params) -> args("200", "OK", params.get(0)));
		LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		IBMLSessionClient client = new IBMLSessionClient();
		client.addListener(new IBMLConnectionListener() {
			public void onReceivedData(IBMLSessionClient c, String path, Vector data) { got.add(path + new Vector(data)); }
			public void onConnectionTerminated(IBMLSessionClient c, Exception error) { got.add("terminated " + error); }
		});

		client.start("127.0.0.1", peer.getPort());
		client.execute("echo.execute", args("a"));
		assertEquals("r[[200, OK, a]]", got.poll(10, TimeUnit.SECONDS));
		peer.push("공지");
		assertEquals("r[공지]", got.poll(10, TimeUnit.SECONDS));

		// restart leaves the old socket open: let the old reader go back to its read on it first.
		Thread.sleep(300);
		client.restart();
		client.execute("echo.execute", args("b"));
		assertEquals("r[[200, OK, b]]", got.poll(10, TimeUnit.SECONDS));
		assertEquals(2, peer.accepted);

		// halt is checked between packets: the reader leaves after the next one arrives.
		client.halt();
		peer.push("bye");
		assertEquals("r[bye]", got.poll(10, TimeUnit.SECONDS));
		assertEquals("terminated null", got.poll(10, TimeUnit.SECONDS));
		assertFalse(client.isRunning());
	}
}
