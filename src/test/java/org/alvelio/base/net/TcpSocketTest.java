/*
 * Checks TcpSocket and TcpConnection against real loopback sockets. One test connects to an
 * EchoPeer and checks the remote and local addresses, the read timeout and a one-byte round trip;
 * the other checks that a port with no listener makes both TcpConnection and
 * IXMLSessionClient.start throw IOException.
 */
package org.alvelio.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.alvelio.mobile.protocol.ixml.android.IXMLSessionClient;
import org.junit.Test;

public class TcpSocketTest {

	/**
	 * The timeout keeps a read that never gets its echo from hanging the build.
	 */
	@Test(timeout = 10000)
	public void connectsToTheAddressAndEchoes() throws Exception {
		try (EchoPeer peer = new EchoPeer()) {
			int port = peer.getPort();
			IpAddress loopback = new IpAddress(InetAddress.getByName("127.0.0.1"));
			TcpSocket sock = new TcpSocket(loopback, port);
			assertEquals(loopback.getInetAddress(), sock.getAddress().getInetAddress());
			assertEquals(port, sock.getPort());
			assertEquals(loopback.getInetAddress(), sock.getLocalAddress().getInetAddress());
			assertTrue(sock.getLocalPort() > 0);
			sock.setSoTimeout(3000);
			assertEquals(3000, sock.getSoTimeout());
			sock.getOutputStream().write(42);
			// The byte written must come back unchanged from the peer.
			assertEquals(42, sock.getInputStream().read());
			sock.close();
		}
	}

	@Test(timeout = 10000)
	public void refusedConnectionThrows() throws Exception {
		// Binding port 0 picks a free port, and closing it leaves that port with no listener, so
		// connecting is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		assertThrows(IOException.class, () -> new TcpConnection("127.0.0.1", port, null));
		assertThrows(IOException.class, () -> new IXMLSessionClient().start("127.0.0.1", port));
	}
}
