/*
 * Marks each line of standard input with |1 when its trimmed text is the written form of some
 * variant whose entry has source CHEBI in a MySQL database, and with |0 otherwise.
 */
package ebi.textmining.lexicon;

import ebi.textmining.util.DatabaseLogin;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChemicalTermRepository {

	public static void main(String[] argc) throws IOException,
			ClassNotFoundException, SQLException {

		Class.forName("com.mysql.jdbc.Driver");
		Connection con = DriverManager.getConnection(
				"jdbc:mysql://dbhost.example/termrepository", DatabaseLogin.of("termrepository"));
		PreparedStatement stmt = con
				.prepareStatement("select 1 from variant v, entry e where writtenform=? and v.entry_num=e.num and e.sourceName='CHEBI'");

		BufferedReader f = new BufferedReader(new InputStreamReader(
				new BufferedInputStream(System.in)));
		String line;
		while ((line = f.readLine()) != null) {
			// The trimmed text is searched, but the untrimmed line is printed, so surrounding
			// spaces survive in the output.
			stmt.setString(1, line.trim());
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				System.out.println(line + "|1");
			} else {
				System.out.println(line + "|0");
			}
		}

	}

}
