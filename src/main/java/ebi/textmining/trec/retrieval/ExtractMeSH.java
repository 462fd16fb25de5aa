/*
 * Writes to standard output an mwt dictionary of MeSH term strings drawn from the database. Each
 * distinct string whose descriptor has a tree number under one of the listed prefixes becomes a t
 * entry. The entry's p1 and p2 carry the values for the z:mesh template's %1 ids and %2 treeNumber
 * slots. A plain template and r patterns follow the entries.
 */
package ebi.textmining.trec.retrieval;

import ebi.textmining.util.DatabaseLogin;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Extracts the MeSH terms from a MySQL database.
 * 
 */

public class ExtractMeSH {	
	public static void main(String[] args) {
		Connection con = null;

		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://db.example/trecmesh", DatabaseLogin.of("trecmesh"));
			System.out.println("<mwt>");
			System.out.println("<template><z:mesh ids='%1' treeNumber='%2'>%0</z:mesh></template>");
			// The like prefixes select descriptors by tree number, and distinct keeps each string
			// once even when it falls under several matching tree numbers.
			PreparedStatement stmt = con.prepareStatement("select distinct string from term t, treenumber tn where (tn.treenumber like 'D12.776.124.486.485.114.%' OR tn.treenumber like 'C%' OR tn.treenumber like 'A10.%' OR tn.treenumber like 'A11.%' OR tn.treenumber like 'G13.920.590.%') and tn.descriptorui = t.descriptorui");
			// Both lookups are keyed by the term string, giving every descriptor and every tree
			// number that share it.
			PreparedStatement stmtTerm = con.prepareStatement("select descriptorui from term where string = ?");
			PreparedStatement stmtTermTree = con.prepareStatement("select distinct TreeNumber from term t, treenumber tn where string = ? and t.DescriptorUI = tn.DescriptorUI");
			ResultSet rs = stmt.executeQuery();		    
			ResultSet rsTerm;
			ResultSet rsTermTree;

			StringBuilder idList;
			StringBuilder treeList;

			while (rs.next()) {
				stmtTerm.setString(1, rs.getString(1));
				rsTerm = stmtTerm.executeQuery();

				idList = new StringBuilder();

				// The first value is appended bare and later ones after a comma, so ids A and B
				// give A,B, and no ids give an empty attribute.
				if (rsTerm.next()) {
					idList.append(rsTerm.getString(1));
					while (rsTerm.next()) {
						idList.append(",").append(rsTerm.getString(1));
					}	
				}

				stmtTermTree.setString(1, rs.getString(1));
				rsTermTree = stmtTermTree.executeQuery();

				treeList = new StringBuilder();

				if (rsTermTree.next()) {
					treeList.append(rsTermTree.getString(1));
					while (rsTermTree.next()) {
						treeList.append(",").append(rsTermTree.getString(1));
					}	
				}

				// Ampersands are escaped before < so the & of an inserted &lt; is not escaped
				// again; the text is lowercased first.
				System.out.println("<t p1='" + idList + "' p2='" + treeList + "'>" + rs.getString(1).toLowerCase().replace("&", "&amp;").replace("<", "&lt;") + "</t>");
				rsTerm.close();
			}	

			System.out.println("<template>%0</template>");
			// These patterns match existing z: elements, protname elements and tag-like text,
			// which the preceding %0 template writes out as matched.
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
