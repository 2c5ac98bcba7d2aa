/*
 * The constructor opens a TCP socket and starts a reader thread, which hands each chunk it reads
 * to the listener and then reports termination once. send writes on the caller's thread; halt sets
 * the stop flag and closes the socket so that the blocked read ends.
 */
package org.alvelio.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TCP 연결: 읽기 스레드가 수신한 데이타를 리스너에 넘기고, 연결이 끝나면 알린다.
 */
public class TcpConnection implements Runnable {

	static final int BUFFER_SIZE = 65535;

	TcpSocket socket;
	InputStream istream;
	OutputStream ostream;
	TcpConnectionListener listener;
	boolean stop;

	public TcpConnection(String host, int port, TcpConnectionListener listener) throws IOException {
		socket = new TcpSocket(host, port);
		this.listener = listener;
		istream = socket.getInputStream();
		ostream = socket.getOutputStream();
		new Thread(this).start();
	}

	public void send(byte[] data) throws IOException {
		ostream.write(data);
		ostream.flush();
	}

	// 소켓을 닫아 읽기 스레드를 끝낸다
	public void halt() {
		stop = true;
		try {
			socket.close();
		} catch (IOException ignore) {}
	}

	// 한번 읽은 데이타를 꼭 맞는 배열에 담아 넘긴다
	public void run() {
		Exception error = null;
		byte[] buff = new byte[BUFFER_SIZE];
		try {
			int len;
			// read returns -1 at end of stream, which ends the loop with a null error; each chunk
			// is copied into an array of exactly len bytes, so 120 bytes read give a 120-byte
			// array.
			while (!stop && (len = istream.read(buff)) >= 0) {
				byte[] data = new byte[len];
				System.arraycopy(buff, 0, data, 0, len);
				listener.onReceivedData(this, data, len);
			}
		} catch (Exception e) {
			// An exception after halt was requested counts as a normal stop, so the listener
			// receives null as the error.
			if (!stop)
				error = e;
		}
		halt();
		listener.onConnectionTerminated(this, error);
	}
}
