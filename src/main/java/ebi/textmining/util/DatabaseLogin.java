package ebi.textmining.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The login of a database (the JDBC properties user and password), kept out of the code in the
 * settings file /ebi/textmining/Web/config/&lt;database&gt;.db.
 */
public class DatabaseLogin {
	public static Properties of(String database) throws SQLException {
		Properties login = new Properties();
		try (InputStream in = new FileInputStream("/ebi/textmining/Web/config/" + database + ".db")) {
			login.load(in);
		} catch (IOException e) {
			throw new SQLException("no login for database " + database, e);
		}
		return login;
	}
}
