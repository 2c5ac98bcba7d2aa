/*
 * Tests IXMLSessionClient against a local IXMLPeer: replies and faults, idle expiry, and halt and
 * restart. It also checks that every value type survives a round trip through IXMLWriter and the
 * IXML parser. Each session test collects replies and terminations in one queue in arrival order,
 * and expects the termination with a null error to follow the last reply. Tests that change the
 * static alive_time or timeout restore them in finally, because static fields are shared by every
 * client of the class.
 */
package org.alvelio.mobile.protocol.ixml.android;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class IXMLTest {

	@Test(timeout = 10000)
	public void sessionGetsEachResponseAndHalts() throws Exception {
		try (IXMLPeer peer = new IXMLPeer()) {
			final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
			IXMLSessionClient client = new IXMLSessionClient();
			client.addListener(new IXMLConnectionListener() {
				public void onReceivedData(IXMLSessionClient c, Object data) {
					got.add(data);
					// halt only sets a flag, seen when parse returns: here, after the fault
					if (data instanceof Hashtable)
						c.halt();
				}

				public void onConnectionTerminated(IXMLSessionClient c, Exception error) {
					got.add("terminated " + error);
				}
			});
			client.start("127.0.0.1", peer.getPort());

			client.execute("sum", new Vector(Arrays.asList(2, 3, 4)));
			// The peer's "sum" is expected to return the total of its parameters as an Integer: 2
			// + 3 + 4 gives 9.
			assertEquals(9, got.poll(5, SECONDS));
			client.execute("nosuch", new Vector());
			// An unknown method comes back as a fault struct, a Hashtable whose faultString names
			// the method. Because the listener halts on it, the termination comes next.
			assertEquals("No such method: nosuch", ((Hashtable) got.poll(5, SECONDS)).get("faultString"));
			assertEquals("terminated null", got.poll(5, SECONDS));
		}
	}

	// a session whose listener queues what it receives and each termination
	static IXMLSessionClient session(final BlockingQueue<Object> got) {
		IXMLSessionClient client = new IXMLSessionClient();
		client.addListener(new IXMLConnectionListener() {
			public void onReceivedData(IXMLSessionClient c, Object data) {
				got.add(data);
			}

			public void onConnectionTerminated(IXMLSessionClient c, Exception error) {
				got.add("terminated " + error);
			}
		});
		return client;
	}

	@Test(timeout = 10000)
	public void idleReaderExpiresAndHaltsWhileIdle() throws Exception {
		// Saves both static settings so that finally can put them back for the other tests.
		long alive = IXMLSessionClient.alive_time;
		int timeout = IXMLSessionClient.getTimeout();
		IXMLSessionClient.setTimeout(200);
		try (IXMLPeer peer = new IXMLPeer()) {
			BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
			// With alive_time at 500 ms and a 200 ms read timeout, a session that receives nothing
			// is expected to end by itself well within the 5 s poll.
			IXMLSessionClient.alive_time = 500;
			session(got).start("127.0.0.1", peer.getPort());
			assertEquals("terminated null", got.poll(5, SECONDS));

			// The second session is halted right after start, while it has received nothing, and
			// must still report its termination.
			IXMLSessionClient.alive_time = 0;
			IXMLSessionClient idle = session(got);
			idle.start("127.0.0.1", peer.getPort());
			idle.halt();
			assertEquals("terminated null", got.poll(5, SECONDS));
		} finally {
			IXMLSessionClient.alive_time = alive;
			IXMLSessionClient.setTimeout(timeout);
		}
	}

	@Test(timeout = 10000)
	public void restartWhileRunningAndAfterHalt() throws Exception {
		int timeout = IXMLSessionClient.getTimeout();
		// A 200 ms read timeout lets restart and halt take effect soon when no data arrives.
		IXMLSessionClient.setTimeout(200);
		try (IXMLPeer peer = new IXMLPeer()) {
			BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
			IXMLSessionClient client = session(got);
			client.start("127.0.0.1", peer.getPort());
			// the running reader ends before the new one starts
			client.restart();
			assertEquals("terminated null", got.poll(5, SECONDS));
			client.execute("sum", new Vector(Arrays.asList(1, 2)));
			assertEquals(3, got.poll(5, SECONDS));

			client.halt();
			assertEquals("terminated null", got.poll(5, SECONDS));
			// Restart after halt reconnects with the listener still registered, so the reply to
			// "sum" reaches the same queue.
			client.restart();
			client.execute("sum", new Vector(Arrays.asList(2, 3)));
			assertEquals(5, got.poll(5, SECONDS));
			client.halt();
		} finally {
			IXMLSessionClient.setTimeout(timeout);
		}
	}

	@Test
	public void eachValueTypeReadsBack() throws Exception {
		Hashtable struct = new Hashtable();
		struct.put("이름", "홍길동");
		struct.put("list", new Vector(Arrays.asList(1, "a")));
		// One value of each type the writer handles. The strings include characters that XML must
		// escape, a CR LF pair, an empty string and Korean text, and there is a nested empty
		// Vector; each value must read back equal.
		Object[] values = { "a < b & c > d", "line\r\nbreak", "", 7, (short) 3, 8000000000L, 1.5f, 2.25, true, false,
				new Date(1700000000000L), new byte[] { 0, -1, 2 }, new Vector(Arrays.asList(1, new Vector())), struct };

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		IXMLWriter writer = new IXMLWriter(buffer);
		// Wraps the values in methodResponse, params and param elements, so that the parser
		// reports each param's value as one parsed object, in order.
		writer.startElement("methodResponse");
		writer.startElement("params");
		for (Object value : values) {
			writer.startElement("param");
			writer.writeObject(value);
			writer.endElement("param");
		}
		writer.endElement("params");
		writer.endElement("methodResponse");
		// Flushes so that everything written is in the buffer before the buffer is read.
		writer.flush();

		final Vector read = new Vector();
		new IXML() {
			// Called once per parsed value; the values are collected in document order so that
			// they can be compared by index.
			protected void objectParsed(Object what) {
				read.add(what);
			}
		}.parse(new ByteArrayInputStream(buffer.toByteArray()));

		assertEquals(values.length, read.size());
		for (int i = 0; i < values.length; i++) {
			// Arrays use identity for equals, so byte arrays are compared element by element.
			if (values[i] instanceof byte[])
				assertArrayEquals((byte[]) values[i], (byte[]) read.get(i));
			else
				assertEquals(values[i], read.get(i));
		}
	}
}
