/*
 * Routes this JVM's proxied connections to a SOCKS5 listener on loopback, which accepts each
 * tunnel and answers the HTTP request with 503. The constructor swaps the default ProxySelector
 * and starts a daemon accept loop that gives each connection its own thread. close restores the
 * selector found at construction, so nested instances must close in reverse order.
 */
package testsupport;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/** While open, every socket of this JVM goes through a local SOCKS proxy that answers HTTP 503: requests fail at once. */
public final class DeadNetwork implements AutoCloseable {
	private final ProxySelector previous = ProxySelector.getDefault();
	private final ServerSocket server;

	public DeadNetwork() throws IOException {
		// Port 0 picks a free port, and the loopback address keeps the listener off other
		// interfaces.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final Proxy proxy = new Proxy(Proxy.Type.SOCKS, server.getLocalSocketAddress());
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(proxy);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// accept throws once close shuts the server socket, which ends the loop
						// through the catch.
						final Socket s = server.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								answer(s);
							}
						}).start();
					}
				} catch (IOException closed) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void answer(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			// SOCKS5 greeting: the version, then a method count and that many methods. The reply
			// chooses method 0, no authentication.
			in.readUnsignedByte();
			in.skipBytes(in.readUnsignedByte());
			out.write(new byte[] {5, 0});
			in.skipBytes(3);
			int atyp = in.readUnsignedByte();
			// Address type 1 is IPv4 (4 bytes) and 4 is IPv6 (16); anything else is a
			// length-prefixed domain name. Two port bytes follow.
			in.skipBytes((atyp == 1 ? 4 : atyp == 4 ? 16 : in.readUnsignedByte()) + 2);
			out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
			// Reads until four line-end bytes arrive in a row, the CRLF CRLF that ends the
			// headers. Any other byte resets the count, and end of stream stops the loop.
			for (int n = 0; n < 4;) {
				int b = in.read();
				n = b < 0 ? 4 : (b == '\r' || b == '\n') ? n + 1 : 0;
			}
			out.write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
			s.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void close() throws IOException {
		ProxySelector.setDefault(previous);
		server.close();
	}
}
