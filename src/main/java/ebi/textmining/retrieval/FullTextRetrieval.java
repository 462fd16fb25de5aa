/*
 * Serves searches over a Lucene index through a TCP server. main binds the port from the first
 * argument and stores the index path from the second, and the service factory builds one
 * FullTextRetrieval per connection. Each instance reads a single query line and parses it against
 * the @paragraph field with AND as the default operator. It then writes up to limit hits as span
 * elements carrying PMID, file name and score. The index path is static, so it must be set before
 * serve starts handling connections.
 */
package ebi.textmining.retrieval;

import ebi.textmining.indexing.FullTextAnalyzer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Map;

import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;

/**
 * Search for a complex query into the index and returns the results using a TCP/IP server connection
 * 
 */
public class FullTextRetrieval implements Service {

	private static String indexDirectoryPath = null;
	private static TcpServer svr = null;
	private InputStream in = null;
	private OutputStream out = null;
	private Exception exception;
	/**
	 * Maximum hits written per request; stays 500 when the limit parameter is missing or not an
	 * integer.
	 */
	private int limit = 500 ;

	public FullTextRetrieval(InputStream in, OutputStream out, Object params){

		this.in = in;
		this.out = out;
		if( ((Map)params).get("limit") != null){
			try{
				limit = new Integer((String)((Map)params).get("limit"));
			}catch (Exception e){
				System.err.println("The limit "+((Map)params).get("limit")+"is not a valid number.");
			}
		}
	}

	public void run() {

		IndexReader ireader=null;
		IndexSearcher isearcher =null;

		try{
			ireader = IndexReader.open(indexDirectoryPath);
			isearcher = new IndexSearcher(FSDirectory.getDirectory(indexDirectoryPath,false));

			FullTextAnalyzer analyzer = new FullTextAnalyzer();
			PrintStream pout = new PrintStream(out);
			QueryParser parser = new QueryParser("@paragraph",analyzer);

			//Set default operator to AND instead of OR. 
			parser.setDefaultOperator(QueryParser.AND_OPERATOR);
			BufferedReader b = new BufferedReader(new InputStreamReader(in));
			String query;

			// Only the first line is read; if the client sends nothing, no output is written.
			if((query = b.readLine()) != null){

				Hits h = isearcher.search(parser.parse(query));

				if(h.length() > 0){
					int count = 0;
					// Hits come in relevance order, so with limit 2 and five hits only the two
					// best-scoring are written.
					for (int i=0; i < h.length() && count < limit; i++){
						//Get stored documents
						Document d = h.doc(i);
						// Each returned PMID is also logged on the server's standard output.
						System.out.println(d.get("PMID"));
						pout.print("<span pmid=\""+ escapeXml(d.get("PMID")) + "\" fileName=\""+ escapeXml(d.get("@file")) +"\" score=\""+h.score(i)+"\"><text>");
						//Dump document in output stream
						pout.print(d.get("@paragraph"));
						pout.println("</text></span>");
						//check the number of documents retrieved
						count++;
					}
				}else
					pout.print("<error>No results for "+ escapeXml(query) +"</error>");
			}

		}
		catch (IOException ioe) {
			// An I/O failure is only reported on standard error and is not kept for getException,
			// unlike the other errors below.
			System.err.println("Error opening the index file. The path may not have been properly initialized.");
			System.err.println(ioe.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace();
			exception = e;
		}
		finally {
			// The searcher and reader are closed whatever happened, and errors while closing are
			// ignored.
			try {
				if (isearcher != null) isearcher.close();
				if (ireader != null) ireader.close();
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] argc) throws IOException{

		indexDirectoryPath = argc[1];
		int port = Integer.parseInt(argc[0]);

		System.out.println(port);
		FilterServiceFactory fsf = new FilterServiceFactory(new ServiceFactory() {
			public Service createService(InputStream in, OutputStream out,Object params) throws ServiceCreateException {
				return new FullTextRetrieval(in, out, params);
			}});

			try {
				svr = new TcpServer(new ServerSocket(port), fsf,50);
				svr.setLogging(System.out);
				System.out.println("FullTextRetrieval listening on port: " + port);
				svr.serve();
			} catch(BindException be) {
				System.out.println("The server is already up and running.");
			}
	}

	public Exception getException() {

		return exception;
	}

	/**
	 * Replaces the five XML special characters with entities and returns null for null, e.g.
	 * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
