/*
 * Wraps an InetAddress and returns the same instance it was given; nothing is copied or checked.
 */
package org.alvelio.base.net;

import java.net.InetAddress;

/**
 * java.net.InetAddress 를 감싸는 IP 주소
 */
public class IpAddress {

	InetAddress inet_address;

	public IpAddress(InetAddress iaddress) {
		inet_address = iaddress;
	}

	public InetAddress getInetAddress() {
		return inet_address;
	}
}
