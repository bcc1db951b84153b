package testsupport;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts stubs/server/server.py (the stand-in servers on 127.0.0.1:80) once, unless it already runs. */
public final class StandInServer {
	private static boolean started;

	private StandInServer() {
	}

	public static synchronized void start() {
		if (started || listening()) {
			started = true;
			return;
		}
		try {
			new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath())
					.redirectErrorStream(true).redirectOutput(new File(System.getProperty("java.io.tmpdir"), "stand-in-server.log")).start();
			for (int i = 0; i < 100 && !listening(); i++) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
		if (!listening()) {
			throw new IllegalStateException("stand-in server is not listening on 127.0.0.1:80");
		}
		started = true;
	}

	private static boolean listening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 80), 300);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
