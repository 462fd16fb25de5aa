/*
 * Answers free-text queries with PMIDs, one input line per query. Each line is parsed by QParser
 * against the abstract and title fields, with the date fields also passed in, then searched in a
 * Lucene index at a fixed path, and the PMID of every hit is printed on its own line. With a port
 * argument it serves this over TCP, one service instance per connection; with no argument it
 * filters stdin to stdout.
 */
package ebi.textmining.retrieval;

import index.analyzer.MARAnalyzer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;

import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.store.FSDirectory;

import retrieval.QParser;

public class RetrievePMID implements Service {

	private static TcpServer svr = null;
	private InputStream in = null;
	private OutputStream out = null;
	private Exception exception = null;

	public static final String INDEX_SEARCH_ABST = "AbstractText";
	public static final String[] INDEX_SEARCH_FIELDS = {INDEX_SEARCH_ABST, "ArticleTitle" };
	public static final String[] DATES = {"PubDate", "DateRevised",	"DateCreated", "DateCompleted" };
	private static String index_dir = "/nfs/research2/textmining/Retrieval/Index";

	public Exception getException() {
		return exception;
	}

	public RetrievePMID(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void run() {
		IndexSearcher srcIdx = null;
		try {
			// The index is opened once per run and reused for every query line; it is closed in
			// finally even after a failure.
			srcIdx = new IndexSearcher(FSDirectory.getDirectory(index_dir, false));
			PrintStream filtered = new PrintStream(out);
			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(new BufferedInputStream(in)));

			String line = null;
			while ((line = br.readLine()) != null) {
				Query query = QParser.parseQuery(line, INDEX_SEARCH_ABST, INDEX_SEARCH_FIELDS, DATES, new MARAnalyzer());
				// The parsed query goes to stderr so the output stream carries only PMIDs.
				System.err.println(query);

				Hits hits = srcIdx.search(query);

				for (int i = 0; i < hits.length(); i++) {
					Document document = hits.doc(i);
					// Hits are printed in the order Lucene returns them, with no separator between
					// the results of successive queries.
					filtered.println(document.getField("PMID").stringValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (srcIdx != null) srcIdx.close();
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 1) {
			int port = Integer.parseInt(args[0]);
			System.out.println(port);
			
			ServiceFactory sf = new FilterServiceFactory(new ServiceFactory() {
				public Service createService(InputStream in, OutputStream out, Object arg) throws ServiceCreateException {
					return new RetrievePMID(in, out);
				}
			});
			try {
				svr = new TcpServer(new ServerSocket(port), sf, 50);
				svr.setLogging(System.out);
				System.out.println("RetrievePMID listening on port: " + port);
				svr.serve();
			}
			catch (BindException be) {
				System.out.println("The server is already up and running.");
			}
			
		}
		else if (args.length == 0) {
			new RetrievePMID(System.in, System.out).run();
		}
		else {
			System.err.println("Wrong number of arguments, specify port number");
		}
	}

}
