/*
 * Checks each tab-separated id and term read from standard input against the term table of a MySQL
 * database, printing id|term|found or id|term|not found to standard output and one
 * id|term|uniprotid|id line per matching row to standard error.
 */
package ebi.textmining.lexicon;

import ebi.textmining.util.DatabaseLogin;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ChemicalEntities {
	public static void main(String[] argc) {

		Connection con = null;

		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://dbhost.example/biolex2",
					DatabaseLogin.of("biolex2"));
			BufferedReader f = new BufferedReader(new InputStreamReader(
					new BufferedInputStream(System.in)));
			String line;
			
			PreparedStatement stmt = con.prepareStatement("select term,uniprotid, id  from term where term = ?");
			while ((line = f.readLine()) != null) {				
				// Text before the first tab is the id and the rest is the term; a line without a
				// tab makes substring throw, which ends the whole loop through the outer catch.
				String id = line.substring(0,line.indexOf('\t'));
				String term = line.substring(line.indexOf('\t') + 1);
				stmt.setString(1, term);
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					System.out.println(id + "|" + term +"|found");
					do {
						System.err.println(id + "|" + term + "|" + rs.getString(2)+ "|"+  rs.getInt(3));
					} while (rs.next());
				} else {
					System.out.println(id + "|" + term +"|not found");
				}
			}
			
			f.close();
			con.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
		        con.close();
		    }
		    catch (Exception ignore) {
		    }
		}
	}
}
