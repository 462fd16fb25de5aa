/*
 * Reads whitespace-separated ids from standard input, joins them into comma-separated batches, and
 * runs one IN query on vw_medline_xml per batch. The third column of every returned row is printed
 * inside PubmedArticle, all within a single PubmedArticleSet document. The connection is a static
 * field shared by main and retrieveDocuments, so main must open it before the first batch.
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

public class CEDocumentsList {
	
	private static final int max_docs = 1000;
	/**
	 * Counts batches since the connection was last opened. It starts at 1 and grows only after a
	 * batch completes, so the reopen fires on the call after 14 finished batches.
	 */
	private static int count = 1;
	private static Connection con = null;
			 
	private static void retrieveDocuments(String docList) {
		
		try {
			// reopen the connection every 15 batches
			if (count==15) {
				con.close();
				con = DriverManager.getConnection("jdbc:oracle:thin:@medline-db.example:1551:medline1",DatabaseLogin.of("medline1"));
				count=1;
			}
			
			String[] ids = docList.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int j=0; j<ids.length; j++) {
				if (j>0) placeholders.append(",");
				placeholders.append("?");
			}
			
			// One placeholder per id keeps the ids out of the SQL text; for 3 ids the clause
			// becomes in (?,?,?). Rows come back in database order, not input order.
			PreparedStatement stmt = con.prepareStatement("select * from vw_medline_xml where pmid in ("+placeholders+")");
			for (int j=0; j<ids.length; j++) stmt.setString(j+1, ids[j]);
    		
    		ResultSet rs = stmt.executeQuery();
    		
    		while(rs.next()) {
    			Clob clob = rs.getClob(3);
    			System.out.println("<PubmedArticle>");
    			System.out.println(clob.getSubString(1L, (int) clob.length()));
    			System.out.println("</PubmedArticle>");
    		} 
    		rs.close();
    		stmt.close();
    		count++;
		} 
		catch(Exception e) {
			// A failed batch is reported and skipped without raising count, so later batches still
			// run.
			e.printStackTrace();
		}
	}
	

	public static void main(String[] argc) { 	
				
		
	    try 
	    { 
       
			Class.forName("oracle.jdbc.driver.OracleDriver"); 
			
			con = DriverManager.getConnection("jdbc:oracle:thin:@medline-db.example:1551:medline1",DatabaseLogin.of("medline1")); 
			
			BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
		    String line;
		    StringBuilder list = null;
		    int i=1;
		    
			System.out.println("<?xml version=\"1.0\"?>");
			System.out.println("<!DOCTYPE PubmedArticleSet PUBLIC \"-//NLM//DTD PubMedArticle, 1st January 2006//EN\" \"http://www.ncbi.nlm.nih.gov/entrez/query/DTD/pubmed_060101.dtd\">");
			System.out.println("<PubmedArticleSet>");
		    while ((line=f.readLine()) != null) {
		    	StringTokenizer token = new StringTokenizer(line);
		    	
		    	while (token.hasMoreTokens()) {
		    		String string = token.nextToken();
		    		
		    		if (list==null) list = new StringBuilder(string);
		    		else list.append(",").append(string);
		    		i++;
		    		
		    		// i starts at 1 and is raised after each id, so it reaches 1000 after the
		    		// 999th id; a full batch therefore holds 999 ids.
		    		if (i>=max_docs) {
		    			retrieveDocuments(list.toString());
		    			i=1; list = null;
		    		}
		    	}
		    }
		    
		    // Flushes the last partial batch; with no tokens at all, list stays null and no query
		    // runs.
		    if (list!=null) retrieveDocuments(list.toString());
		    
		    System.out.println("</PubmedArticleSet>");
		    
		    f.close();
			con.close();
			
	    } 
	    
	    catch (Exception e) { 
	    	e.printStackTrace();
	    } finally {
	    	try {con.close(); } catch (Exception e) {}
	    }
	    
	}

}
