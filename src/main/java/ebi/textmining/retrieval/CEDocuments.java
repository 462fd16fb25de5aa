/*
 * Reads whitespace-separated ids from standard input, looks each one up in the pmid column of
 * vw_medline_xml, and prints the third column of the first matching row, all inside one
 * MedlineCitationSet element on standard output. A single connection and a single prepared
 * statement serve the whole run, and only the parameter changes per token.
 */
package ebi.textmining.retrieval;

import ebi.textmining.util.DatabaseLogin;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.StringTokenizer;

public class CEDocuments  {

	public static void main(String[] argc)  { 
				
		Connection con = null; 
	    try 
	    { 
       
			Class.forName("oracle.jdbc.driver.OracleDriver"); 
			
			con = DriverManager.getConnection("jdbc:oracle:thin:@medline-db.example:1551:medline1",DatabaseLogin.of("medline1")); 

			PreparedStatement stmt = con.prepareStatement("select * from vw_medline_xml where pmid = ?");			
			
			BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
		    String line;
			
			System.out.println("<MedlineCitationSet>");
		    while ((line=f.readLine()) != null) {
		    	StringTokenizer token = new StringTokenizer(line);
		    	
		    	while (token.hasMoreTokens()) {
		    		String string = token.nextToken();
		    		
		    		// A token that is not an integer throws here, and the outer catch then ends
		    		// the whole run without printing the closing tag.
		    		stmt.setInt(1,new Integer(string));
		    		ResultSet rs = stmt.executeQuery();
		    		
		    		// Only the first row counts; an id with no row prints nothing.
		    		if (rs.next()) {
		    			Clob clob = rs.getClob(3);
		    			System.out.println(clob.getSubString(1L, (int) clob.length()));
		    		}
		    		rs.close();		    		
		    	}
		    }
		    System.out.println("</MedlineCitationSet>");
		    
		    f.close();
			stmt.close();		
			con.close();
	    } 
	    
	    catch (Exception e) { 
	    	e.printStackTrace();
	    } finally {
	    	try {con.close(); } catch (Exception e) {}
	    }
	    
	}
	
	
}
