/*
 * Runs the PHP stub backend on a local port, one process for the whole test JVM, and reads the
 * codes that its SMS log records. fresh reuses any server already listening on the port and never
 * touches its data. Otherwise it starts php -S with router.php, passes the database path in
 * STUB_DB and appends the server's output to LOG. It then polls the port up to 100 times every 50
 * ms, about five seconds, and deletes the database and SMS log only when the process is its own.
 */
package com.bravalia.selanthi26;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The replacement backend of stubs/ under PHP's built-in server, started once for the test JVM. */
public final class StubServer {
	static final int PORT = Integer.getInteger("stub.port", 8181);
	static final String URL = "http://127.0.0.1:" + PORT + "/";
	static final File DIR = new File(System.getProperty("stub.dir", "stubs"));
	static final File WORK = new File(System.getProperty("stub.work", "target"));
	static final File DB = new File(WORK, "stub.sqlite");
	static final File LOG = new File(WORK, "stub-server.log");
	private static Process process;

	/** Starts the server unless one answers on the port already; fresh data when it is ours. */
	public static synchronized void fresh() {
		// A port that answers while process is null belongs to a server started elsewhere, so it
		// is used as it is.
		if (process == null && !answers()) {
			try {
				ProcessBuilder pb = new ProcessBuilder("php", "-S", "127.0.0.1:" + PORT, "-t", DIR.getPath(),
						new File(DIR, "router.php").getPath());
				pb.environment().put("STUB_DB", DB.getAbsolutePath());
				pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG));
				process = pb.start();
				// The shutdown hook stops the PHP process when the JVM exits, whichever test
				// started it.
				Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
				for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(50);
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("php server did not start", e);
			}
		}
		if (process != null) { DB.delete(); new File(WORK, "sms.log").delete(); }
	}

	static boolean answers() {
		// Opening a socket is the whole check; any IOException counts as nothing listening.
		try (Socket s = new Socket("127.0.0.1", PORT)) { return true; } catch (IOException e) { return false; }
	}

	/** The last code that the SMS stand-in wrote to its log (beside its data) for this mobile number. */
	public static String otp(String mobile) throws IOException {
		// The log lies in WORK for a server started here and in DIR for one started elsewhere.
		File log = new File(process != null ? WORK : DIR, "sms.log");
		// The pattern matches the number, then non-digits, then digits; for "9000000001 code 4821"
		// the group is 4821. The loop keeps the last match and returns null when there is none.
		Matcher m = Pattern.compile(mobile + "\\D+(\\d+)").matcher(new String(Files.readAllBytes(log.toPath())));
		String code = null;
		while (m.find()) code = m.group(1);
		return code;
	}
}
