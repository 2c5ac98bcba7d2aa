// Stand-in for a caller's IBML server: a plain-TCP loop on 127.0.0.1 running the library's own IBMLWorker.
package org.alvelio.mobile.protocol.ibml.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class IBMLTcpPeer implements Runnable
{
	ServerSocket server;
	IBMLHandlerMapping mapping;
	Vector<Socket> sockets = new Vector<Socket>();
	public volatile int accepted;

	public IBMLTcpPeer(IBMLHandlerMapping mapping) throws IOException
	{
		this(mapping, new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1")));
	}

	/** The same loop on a server socket of the caller's, e.g. a TLS one. */
	public IBMLTcpPeer(IBMLHandlerMapping mapping, ServerSocket server)
	{
		this.mapping = mapping;
		this.server = server;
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
				accepted++;
				daemon(() -> serve(sock));
			}
		} catch (IOException ex) {
			// closed
		}
	}

	// 연결마다 요청 패킷 하나에 응답 패킷 하나; 끝나면(ParseFailed) 연결을 닫는다.
	void serve(Socket sock)
	{
		try (sock) {
			InputStream in = sock.getInputStream();
			OutputStream out = sock.getOutputStream();
			while (true) {
				out.write(new IBMLWorker(mapping).execute(in));
				out.flush();
			}
		} catch (Exception ex) {
			// ParseFailed at end of stream, or the socket closed
		}
	}

	/** Sends a response packet holding value, unasked, to the latest connection. */
	public void push(Object value) throws IOException, IBMLPacketException
	{
		OutputStream out = sockets.lastElement().getOutputStream();
		out.write(new IBMLResponseProcessor().processResponse(value));
		out.flush();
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
