package ebi.textmining;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.util.Properties;

/** Runs a job as its users run it: a main with stdin/stdout redirected, or a service over its socket. */
public class TestUtil {

	/** Runs c.main(args) with the given text on System.in and returns what it wrote to System.out. */
	public static synchronized String run(Class<?> c, String in, String... args) throws Exception {
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(in.getBytes("UTF-8")));
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			c.getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw new RuntimeException(e.getCause());
		} finally {
			System.out.flush();
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		return out.toString("UTF-8");
	}

	/** The port of a service named in /ebi/textmining/Web/config. */
	public static int port(String name) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("/ebi/textmining/Web/config/" + name + ".svr")) {
			p.load(in);
		}
		return Integer.parseInt(p.getProperty("port").trim());
	}

	/** Runs one SQL statement with the given parameters (e.g. a test row) on a database as user/password. */
	public static void sql(String url, String user, String password, String statement, Object... params) throws Exception {
		try (java.sql.Connection con = java.sql.DriverManager.getConnection(url, user, password);
				java.sql.PreparedStatement st = con.prepareStatement(statement)) {
			for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
			st.execute();
		}
	}

	/** Starts c.main(args) in a background thread (a service that serves until the JVM ends). */
	public static void start(final Class<?> c, final String... args) {
		Thread t = new Thread() {
			public void run() {
				try {
					c.getMethod("main", String[].class).invoke(null, (Object) args);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Sends text to the service on a local port (waiting for it to come up), half-closes, returns the answer. */
	public static String request(int port, String text) throws Exception {
		for (int i = 0;; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				s.getOutputStream().write(text.getBytes("UTF-8"));
				s.shutdownOutput();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				s.getInputStream().transferTo(out);
				return out.toString("UTF-8");
			} catch (java.net.ConnectException e) {
				if (i > 100) throw e;
				Thread.sleep(100);
			}
		}
	}

	/** Calls job with the JVM's HTTP proxy set to the stand-in server of stubs/setup (port 7100), then restores the settings. */
	public static <T> T viaStubProxy(java.util.concurrent.Callable<T> job) throws Exception {
		String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "7100");
		try {
			return job.call();
		} finally {
			if (host == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", host);
			if (port == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", port);
		}
	}

	/** Calls job with System.err caught and returns what it wrote there. */
	public static String stderr(java.util.concurrent.Callable<?> job) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setErr(new PrintStream(b, true));
		try {
			job.call();
		} finally {
			System.setErr(err);
		}
		return b.toString();
	}
}
