/*
 * Writes to standard output an mwt dictionary of UMLS strings for the concept ids read from
 * standard input, one id per line. The tmp table is cleared and then filled with each concept's
 * distinct non-suppressed strings. Every distinct string in tmp becomes a t entry whose p1 lists
 * all concept ids that share it. The z:mesh template gives the same annotation form as the MeSH
 * dictionary, without tree numbers.
 */
package ebi.textmining.trec.retrieval;

import ebi.textmining.util.DatabaseLogin;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Extracts the selected UMLS resources from a MySQL database.
 * 
 */

public class ExtractUMLS {
	public static void main(String[] args) {
		Connection con = null;

		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://umls-db.example:4076/UMLS", DatabaseLogin.of("UMLS"));
			System.out.println("<mwt>");
			System.out.println("<template><z:mesh ids='%1'>%0</z:mesh></template>");
			Statement clean = con.createStatement();
			// Clearing tmp first keeps rows from an earlier run out of this dictionary.
			clean.executeUpdate("truncate tmp");
			BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
			String line;
			PreparedStatement copyEntry = con.prepareStatement("insert into tmp select distinct cui, str from MRCONSO where CUI=? and suppress='N'");
			
			while ((line = f.readLine()) != null) {
				// Each input line is lowercased before it is bound as the CUI.
				copyEntry.setString(1, line.toLowerCase());
				copyEntry.executeUpdate();
			}
			
			PreparedStatement stmt = con.prepareStatement("select distinct str from tmp");
			PreparedStatement stmtTerm = con.prepareStatement("select cui from tmp where str = ?");
			ResultSet rs = stmt.executeQuery();		    
			ResultSet rsTerm;

			StringBuilder idList;

			while (rs.next()) {
				// Strings of ten or more space-separated words are skipped; heart attack splits
				// into 2 and is kept.
				if(rs.getString(1).split(" ").length < 10) {
					stmtTerm.setString(1, rs.getString(1));
					rsTerm = stmtTerm.executeQuery();

					idList = new StringBuilder();

					// The first id is written bare and later ones after a comma, so two concepts
					// sharing a string give p1='X,Y'.
					if (rsTerm.next()) {
						idList.append(rsTerm.getString(1));
						while (rsTerm.next()) {
							idList.append(",").append(rsTerm.getString(1));
						}	
					}

					// Escaping & before < keeps the & of &lt; from being escaped twice.
					System.out.println("<t p1='" + idList + "'>" + rs.getString(1).toLowerCase().replace("&", "&amp;").replace("<", "&lt;") + "</t>");
					rsTerm.close();
				}
			}	

			System.out.println("<template>%0</template>");
			System.out.println("<r>&lt;z:[^&gt;]*&gt;(.*&lt;/z)!:[^&gt;]*></r>");
			System.out.println("<r>&lt;protname[^&gt;]*&gt;(.*&lt;/protname)![^&gt;]*></r>");
			System.out.println("<!-- next one to skip anything looking like an html tag -->");
			System.out.println("<r>&lt;/?[A-Za-z_0-9\\-]+(&gt;|[\\r\\n\\t ][^&gt;]+)</r>");
			System.out.println("</mwt>");
			stmtTerm.close();
			stmt.close();
			con.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				con.close();
			} catch (Exception e) {}
		}		
	}
}
