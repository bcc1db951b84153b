package testsupport;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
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

	/** The reports the SDK logged as sent (its JSON_MANAGER lines matching regex), sorted. */
	public static String sent(String regex) {
		return ShadowLog.getLogsForTag("JSON_MANAGER").stream().map(l -> l.msg).filter(m -> m.matches(regex)).sorted()
				.collect(Collectors.toList()).toString();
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
