package testsupport;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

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

	/** How many of the SDK's log lines under tag hold the stand-in's success answer (c "0"). */
	public static long answered(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.matches(".*\"c\": \"0\".*")).count();
	}

	/** Whether the SDK logged each expected report as sent (its JSON_MANAGER lines); reports of earlier tests may be there too. */
	public static boolean sent(String... expected) {
		List<String> sent = ShadowLog.getLogsForTag("JSON_MANAGER").stream().map(l -> l.msg).collect(Collectors.toList());
		for (String e : expected) {
			if (!sent.remove(e)) {
				return false;
			}
		}
		return true;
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
