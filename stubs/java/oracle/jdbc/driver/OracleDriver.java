// Stands in for Oracle's JDBC thin driver: it hands jdbc:oracle:thin:@host:port:sid on to
// MySQL Connector/J as jdbc:mysql://host:port/sid (the MariaDB that stubs/setup brings up).
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Reports MySQL Connector/J's version numbers and accepts only URLs with exactly three
 * colon-separated fields after the prefix, unlike Oracle's driver, which also takes
 * @//host:port/service forms.
 */
public class OracleDriver implements Driver {
	private static final String PREFIX = "jdbc:oracle:thin:@";
	private final Driver mysql;

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public OracleDriver() throws SQLException {
		mysql = new com.mysql.jdbc.Driver();
	}

	private static String mysqlUrl(String url) {
		String[] hps = url.substring(PREFIX.length()).split(":");
		return "jdbc:mysql://" + hps[0] + ":" + hps[1] + "/" + hps[2];
	}

	public Connection connect(String url, Properties info) throws SQLException {
		return acceptsURL(url) ? mysql.connect(mysqlUrl(url), info) : null;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX) && url.substring(PREFIX.length()).split(":").length == 3;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return mysql.getPropertyInfo(mysqlUrl(url), info);
	}

	public int getMajorVersion() {
		return mysql.getMajorVersion();
	}

	public int getMinorVersion() {
		return mysql.getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
