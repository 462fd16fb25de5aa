package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class QueryDatabaseTest {

	@Test
	public void printsTheVersionRowOfTheDatabase() throws Exception {
		String version;
		try (Connection con = DriverManager.getConnection("jdbc:mysql://db.example:1551/medline1", "DB_USER", "DB_PASSWORD");
				ResultSet rs = con.createStatement().executeQuery("select version()")) {
			rs.next();
			version = rs.getString(1);
		}
		assertEquals("MariaDB " + version + "\n", TestUtil.run(QueryDatabase.class, ""));
	}
}
