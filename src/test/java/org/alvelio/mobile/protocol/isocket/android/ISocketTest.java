/*
 * Tests ISocketClient against a local ISocketPeer, and tests frame handling directly on byte
 * arrays through ISocketWorker and ISocketClientListener.parseData. The Bodies listener separates
 * two layers. The three-argument onReceivedData sees every raw frame and counts it before handing
 * it to the base class. The test relies on the base class passing only the parsed bodies to the
 * two-argument overload.
 */
package org.alvelio.mobile.protocol.isocket.android;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import org.alvelio.base.net.TcpConnection;
import org.junit.Test;

public class ISocketTest {

	// counts every frame received, and queues the bodies that reach the subclass
	static class Bodies extends ISocketClientListener {
		Semaphore frames = new Semaphore(0);
		BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();

		public void onReceivedData(TcpConnection conn, byte[] data, int len) {
			super.onReceivedData(conn, data, len);
			frames.release();
		}

		public void onReceivedData(TcpConnection conn, byte[] data) {
			bodies.add(new String(data));
		}

		public void onConnectionTerminated(TcpConnection conn, Exception ex) {
			bodies.add("terminated " + ex);
		}
	}

	@Test(timeout = 10000)
	public void replyBodyReachesListenerAndErrsIsDropped() throws Exception {
		try (ISocketPeer peer = new ISocketPeer()) {
			Bodies listener = new Bodies();
			ISocketClient client = new ISocketClient();
			client.connect("127.0.0.1", peer.getPort(), listener);

			client.send("nosuch", "abc".getBytes());
			// The frame for the unknown name arrives but queues no body. The next poll therefore
			// sees the "upper" reply first, which shows that the error frame was dropped.
			assertTrue(listener.frames.tryAcquire(5, SECONDS));
			client.send("upper", "abc".getBytes());
			assertEquals("ABC", listener.bodies.poll(5, SECONDS));

			client.close();
			// close reports termination with a null error through the same queue as the bodies.
			assertEquals("terminated null", listener.bodies.poll(5, SECONDS));
		}
	}

	@Test(timeout = 10000)
	public void refusedConnectThrows() throws Exception {
		// Binds a free loopback port and closes it at once, so that nothing listens there when
		// connect runs.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		ISocketClient client = new ISocketClient();
		assertThrows(IOException.class, () -> client.connect("127.0.0.1", port, new Bodies()));
		// close is still called after the failed connect, and the test expects it not to throw.
		client.close();
	}

	@Test
	public void malformedFrames() throws Exception {
		ISocketWorker worker = new ISocketWorker(name -> null);
		// Bytes that do not start a frame make the worker return null instead of a reply.
		assertNull(worker.execute(new ByteArrayInputStream("GET / HTTP/1.0".getBytes())));

		// the name is cut short: the worker answers with an "errs" frame, which the client raises
		byte[] errs = worker.execute(new ByteArrayInputStream(new byte[] { 37, 16, 1, 0, 0, 0, 0, 0, 0, 0, 0, 9, 'u' }));
		Bodies listener = new Bodies();
		ISocketException ex = assertThrows(ISocketException.class, () -> listener.parseData(errs, errs.length));
		// The exception's message carries only the class name of the failure on the worker side.
		assertEquals("java.io.EOFException", ex.getMessage());

		// A byte array that is not a frame gives null from parseData as well, instead of an
		// exception.
		assertNull(listener.parseData(new byte[] { 'G', 'E', 'T', ' ' }, 4));
	}
}
