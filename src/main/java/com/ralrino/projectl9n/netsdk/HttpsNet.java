/*
 * A libGDX Net built on NetJavaImpl for HTTP. The socket methods return the Java socket classes,
 * and openURI passes the call to the running backend's Gdx.net.
 */
package com.ralrino.projectl9n.netsdk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.NetJavaImpl;
import com.badlogic.gdx.net.NetJavaServerSocketImpl;
import com.badlogic.gdx.net.NetJavaSocketImpl;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

/**
 * The Net the game center requests go through: plain HttpURLConnection, so https keeps the
 * JVM's certificate checks.
 */
public class HttpsNet extends NetJavaImpl implements Net {

	@Override
	public ServerSocket newServerSocket(Protocol protocol, String hostname, int port, ServerSocketHints hints) {
		return new NetJavaServerSocketImpl(protocol, hostname, port, hints);
	}

	@Override
	public ServerSocket newServerSocket(Protocol protocol, int port, ServerSocketHints hints) {
		return new NetJavaServerSocketImpl(protocol, port, hints);
	}

	@Override
	public Socket newClientSocket(Protocol protocol, String host, int port, SocketHints hints) {
		return new NetJavaSocketImpl(protocol, host, port, hints);
	}

	@Override
	public boolean openURI(String URI) {
		// Gives false when no backend has set Gdx.net.
		return Gdx.net != null && Gdx.net.openURI(URI);
	}
}
