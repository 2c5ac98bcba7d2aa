// Stand-in for any TCP server a TcpSocket reaches: a loop on 127.0.0.1 that echoes what each connection sends.
package org.alvelio.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class EchoPeer implements Runnable, AutoCloseable
{
	ServerSocket server;
	Vector<Socket> sockets = new Vector<Socket>();

	public EchoPeer() throws IOException
	{
		server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		daemon(this);
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void run()
	{
		try {
			while (true) {
				final Socket sock = server.accept();
				sockets.add(sock);
				daemon(() -> {
					try (sock) {
						serve(sock.getInputStream(), sock.getOutputStream());
					} catch (Exception ex) {
						// end of stream, or the socket closed
					}
				});
			}
		} catch (IOException ex) {
			// closed
		}
	}

	/** Serves one connection; subclasses speak their protocol here. */
	protected void serve(InputStream in, OutputStream out) throws Exception
	{
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) >= 0) {
			out.write(buf, 0, len);
			out.flush();
		}
	}

	public void close() throws IOException
	{
		server.close();
		for (Socket sock : sockets) sock.close();
	}

	static void daemon(Runnable r)
	{
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}
}
