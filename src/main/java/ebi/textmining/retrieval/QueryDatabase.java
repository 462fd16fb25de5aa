/*
 * Connects to an Oracle database through the thin JDBC driver with credentials from DatabaseLogin,
 * and prints the first column of each row of V$VERSION, one per line. Errors are printed as stack
 * traces rather than thrown.
 */
package ebi.textmining.retrieval;

import ebi.textmining.util.DatabaseLogin;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class QueryDatabase {

	public static void main(String[] args) {

		Connection con = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			con = DriverManager.getConnection("jdbc:oracle:thin:@db.example:1551:medline1",DatabaseLogin.of("medline1"));

			
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM V$VERSION");
			PreparedStatement pstmt = con.prepareStatement(sql.toString());
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				String s = rs.getString(1);
				System.out.println(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				con.close();
			} catch (Exception e) {;}
		}
	}
}
