/*
 * Wraps another SSLSocketFactory. The cipher-suite queries pass straight through. Each
 * createSocket overload lets the wrapped factory build the socket and then passes it through
 * forServiceHost. The host or address handed to createSocket only decides where the connection
 * goes. The SNI name always comes from serviceUrl, so the two can differ, for example when the
 * socket is opened to a bare InetAddress.
 */
package com.raldaro.reactive.impl.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Creates its sockets through the given factory, each naming the host of the given service URL as its server (SNI).
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

	private final SSLSocketFactory factory;
	private final URL serviceUrl;

	public CustomSSLSocketFactory(SSLSocketFactory factory, URL serviceUrl) {
		this.factory = factory;
		this.serviceUrl = serviceUrl;
	}

	/**
	 * Reads the socket's parameters, replaces their server names with a one-element list holding
	 * serviceUrl's host, and writes them back. The change reaches the socket only through
	 * setSSLParameters. The cast throws ClassCastException if the wrapped factory returns a socket
	 * that is not an SSLSocket.
	 */
	private Socket forServiceHost(Socket socket) {
		SSLSocket sslSocket = (SSLSocket) socket;
		SSLParameters parameters = sslSocket.getSSLParameters();
		parameters.setServerNames(Collections.singletonList(new SNIHostName(serviceUrl.getHost())));
		sslSocket.setSSLParameters(parameters);
		return sslSocket;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	/**
	 * This layered overload wraps an already connected socket. Even here the host argument does
	 * not become the SNI name.
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return forServiceHost(factory.createSocket(socket, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return forServiceHost(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return forServiceHost(factory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return forServiceHost(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return forServiceHost(factory.createSocket(address, port, localAddress, localPort));
	}
}
