package org.alvelio.base.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * java.net.Socket 을 감싸는 클래스
 */
public class TcpSocket {

	/**
	 * Left null by the no-argument constructor, so any method called before it is assigned throws
	 * NullPointerException.
	 */
	Socket socket;

	TcpSocket() {
		socket = null;
	}

	
	/**
	 *  Create TcpSocket for <code>Socket</code> object.
	 * @param sock
	 */
	TcpSocket(Socket sock) {
		// Wraps an existing socket by reference, so closing this TcpSocket also closes sock.
		socket = sock;
	}

	
	/**
	　*  Create TcpSocket for host name and TCP port number.
	 * @param host
	 * @param port
	 * @throws IOException
	 */
	public TcpSocket(String host, int port) throws IOException {
		// Connects immediately. The constructor blocks until it connects or throws IOException,
		// which includes an unknown host.
		socket = new Socket(host, port);
	}

	
	/**
	　* Create TcpSocket for host name, TCP port number, local IpAddress and local port number.
	 * @param host
	 * @param port
	 * @param local_ipaddr
	 * @param local_port
	 * @throws IOException
	 */
	public TcpSocket(String host, int port, IpAddress local_ipaddr, int local_port) throws IOException {
		// local_ipaddr must not be null because getInetAddress is called on it directly. A
		// local_port of 0 lets the system choose the port.
		socket = new Socket(host, port, local_ipaddr.getInetAddress(), local_port);
	}

	
	/**
	　*  Create TcpSocket for IpAddress and TCP port number.
	 * @param ipaddr
	 * @param port
	 * @throws IOException
	 */
	public TcpSocket(IpAddress ipaddr, int port) throws IOException {
		socket = new Socket(ipaddr.getInetAddress(), port);
	}

	
	/**
	　* Create TcpSocket for IpAddress, TCP port number, local IpAddress and local port number.
	 * @param ipaddr
	 * @param port
	 * @param local_ipaddr
	 * @param local_port
	 * @throws IOException
	 */
	public TcpSocket(IpAddress ipaddr, int port, IpAddress local_ipaddr, int local_port) throws IOException {
		socket = new Socket(ipaddr.getInetAddress(), port, local_ipaddr.getInetAddress(), local_port);
	}

	
	/**
	 * TcpSocket Closes this socket.
	 * @throws IOException
	 */
	public void close() throws IOException {
		// Closing the socket also closes the streams returned by getInputStream and
		// getOutputStream.
		socket.close();
	}

	
	/**
	 * Returns the remote IP address to which this socket is connected.
	 * @return
	 */
	public IpAddress getAddress() {
		// Builds a new IpAddress on each call. The wrapped address is null while the socket is
		// unconnected.
		return new IpAddress(socket.getInetAddress());
	}

	
	/**
	 * Returns an input stream for this socket.
	 * If this socket has an associated channel then the resulting input stream delegates all of its operations to the channel. If the channel is in non-blocking mode then the input stream's read operations will throw an IllegalBlockingModeException.
	 * @return
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	
	
	/**
	 * Gets the local address to which the socket is bound.
	 * @return
	 */
	public IpAddress getLocalAddress() {
		return new IpAddress(socket.getLocalAddress());
	}

	
	
	/**
	 * Returns the local port number to which this socket is bound.
	 * @return
	 */
	public int getLocalPort() {
		// Returns -1 if the socket is not yet bound.
		return socket.getLocalPort();
	}
	

	
	/**
	 * Returns an output stream for this socket.
	 * If this socket has an associated channel then the resulting output stream delegates all of its operations to the channel. If the channel is in non-blocking mode then the output stream's write operations will throw an IllegalBlockingModeException.
	 * @return
	 * @throws IOException
	 */
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	
	
	/**
	 * Returns the remote port number to which this socket is connected.
	 * @return
	 */
	public int getPort() {
		// Returns 0 if the socket is not connected.
		return socket.getPort();
	}

	
	
	/**
	 * Retrieve setting for SO_TIMEOUT. 
	 * 0 returns implies that the option is disabled (i.e., timeout of infinity).
	 * @return
	 * @throws SocketException
	 */
	public int getSoTimeout() throws SocketException {
		return socket.getSoTimeout();
	}
	
	
	
	/**
	 * Enable/disable SO_TIMEOUT with the specified timeout, in milliseconds. 
	 * With this option set to a non-zero timeout, a read() call on the InputStream associated with this Socket will block for only this amount of time. If the timeout expires, a java.net.SocketTimeoutException is raised, though the Socket is still valid. 
	 * The option must be enabled prior to entering the blocking operation to have effect. 
	 * The timeout must be > 0. 
	 * A timeout of zero is interpreted as an infinite timeout.
	 * @param timeout in milliseconds
	 * @throws SocketException if there is an error in the underlying protocol, such as an TCP error.
	 */
	public void setSoTimeout(int timeout) throws SocketException {
		socket.setSoTimeout(timeout);
	}
	
	
	
	/**
	 * Returns the string representation of the underlying socket.
	 */
	@Override
	public String toString() {
		return socket.toString();
	}

}
