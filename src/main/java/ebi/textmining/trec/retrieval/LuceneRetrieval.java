/*
 * Runs a TCP filter service that answers one retrieval request per connection: the request text is
 * filtered through to the client while the query is taken from an ExpandedQuery or OriginalQuery
 * element. The query is then stripped of stop words and searched in a Lucene index under a log-tf,
 * smoothed-idf similarity, and up to 3000 accepted hits are written back. Each hit is written as a
 * spanTREC element holding the raw bytes read from the corpus file. main must set the two static
 * paths before the server starts, because every per-connection instance reads them in run. The
 * compiled DFA and the stop-word set are built once at class load and shared by all connections.
 */
package ebi.textmining.trec.retrieval;

import ebi.textmining.indexing.FullTextAnalyzer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.net.FilterServiceFactory;
import monq.net.FilterSvrInfo;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.DefaultSimilarity;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;

public class LuceneRetrieval implements Service 
{
	
		private static String corpusDirectoryPath=null;
		private static String indexDirectoryPath=null;

		private static TcpServer svr=null;	
		private static Dfa dfa=null;

		/**
		 * Terms are lowercased before lookup, so entries must be lowercase to match.
		 */
		private static HashSet<String>stopWords=new HashSet<String>(); 

		
		private InputStream  in  = null;
		private OutputStream out = null;
		/**
		 * Holds a non-IO failure from run so the filter framework can fetch it through
		 * getException.
		 */
		private Exception exception;
		
	
		/**
		 * Stores the element's text content, which Xml.splitElement puts under the ">" key, as the
		 * query; a later matching element in the same request overwrites it.
		 */
		private static AbstractFaAction get_query_original = new AbstractFaAction (){
			public void invoke (StringBuffer yytext,int start,DfaRun runner) {
				Map<String,String> map = Xml.splitElement(yytext, start);
				runner.clientData=map.get(">");
			}
		};		
		/**
		 * Content of 2850 characters or more is ignored, leaving whatever query was captured
		 * earlier, possibly none.
		 */
		private static AbstractFaAction get_query = new AbstractFaAction (){
			public void invoke (StringBuffer yytext,int start,DfaRun runner) {
				Map<String,String> map = Xml.splitElement(yytext, start);
				if(map.get(">").length()<2850)
					runner.clientData=map.get(">");
			}
		};
		
		static {
			try {
				// Text outside the two elements is copied unchanged to the output by
				// UNMATCHED_COPY.
				Nfa n = new Nfa(Nfa.NOTHING);
				n.or(Xml.GoofedElement("ExpandedQuery"),get_query);
				n.or(Xml.GoofedElement("OriginalQuery"),get_query_original);
				dfa = n.compile(DfaRun.UNMATCHED_COPY);							
				
				stopWords.add("what");stopWords.add("in");stopWords.add("of");stopWords.add("the");stopWords.add("is");
				stopWords.add("are");stopWords.add("role");stopWords.add("have");stopWords.add("has");stopWords.add("been");
				stopWords.add("associated");stopWords.add("they");stopWords.add("it");stopWords.add("to");stopWords.add("how");
				stopWords.add("do");stopWords.add("does");stopWords.add("with");stopWords.add("this");stopWords.add("before");
				stopWords.add("after");stopWords.add("role");

			} catch (Exception e) {
				throw new Error("Retrieval error!", e);
			}
		}
		
		/**
		 * Replaces Lucene's square-root term frequency with 1 + ln(freq); for example, freq 10
		 * gives about 3.30.
		 */
		private class TRECSimilarity extends DefaultSimilarity
		{
			private final float slope = 0.2f;
			private final float pivot = 300f;
			
			@Override
			public float tf(float freq) {
				return (float)(1 + Math.log(freq));
			}
			
			@Override
			public float idf(int docFreq, int numDocs) {
				// For example, numDocs 1000 and docFreq 9 give ln(100) + 1, about 5.61.
				return (float)(Math.log((double) numDocs / (docFreq + 1))) + 1.0f;
			}
		}
		
		public LuceneRetrieval( InputStream in, OutputStream out ) 
		{
			this.in  = in;
			this.out = out;
		}
		
		/**
		 * Handles one whole connection: filter the request, build the query, search, then stream
		 * the accepted spans to the same output.
		 */
		public void run() 
		{

			
			
			IndexReader ireader = null;
			IndexSearcher isearcher = null;
			try {
				ireader = IndexReader.open(indexDirectoryPath);
				isearcher = new IndexSearcher(org.apache.lucene.store.FSDirectory.getDirectory(indexDirectoryPath, false));
				// Without this, the default similarity would rank the hits.
				isearcher.setSimilarity(new TRECSimilarity());
				
				FullTextAnalyzer analyzer = new FullTextAnalyzer();
				PrintStream pout = new PrintStream(out);
				
				// Unqualified terms are searched in the "@content" field.
				QueryParser parser = new QueryParser("@content", analyzer);
				DfaRun dfaRun=new DfaRun(dfa);
				dfaRun.setIn(in);
				// filter consumes the whole input before returning, so the query in clientData is
				// only complete afterwards.
				dfaRun.filter(pout);
				
				// When neither element matched, this is null and the split below throws, ending in
				// the general catch.
				String query=(String)dfaRun.clientData;
				// For example, "What is the role of BRCA1's gene?" splits into What, is, the,
				// role, of, BRCA1, an empty string, gene; after stop-word removal the query is "
				// BRCA1  gene", and the extra blank is harmless to the parser.
				String terms[]=query.split("'s|-| |>|<|,|'|`|=|\\?");
				
				String finalQuery="";
				for(int i=0;i<terms.length;++i){
					if(!stopWords.contains(terms[i].toLowerCase()))
						finalQuery+=" "+terms[i];
				}
				System.out.println("********"+finalQuery);
				System.out.println("********"+parser.parse(finalQuery));
				
				Hits hits = isearcher.search(parser.parse(finalQuery));
				int count=0;
				// Only accepted spans count toward the 3000 limit, so more hits than that may be
				// scanned.
				for (int i = 0; i < hits.length()&&count<3000; i++) {
					Document doc = hits.doc(i);

					// Keeps spans whose size is strictly between 300 and 10000 bytes.
					if(Integer.valueOf(doc.get("@size"))>300&&Integer.valueOf(doc.get("@size"))<10000){
					
					byte[] buffer=new byte[Integer.valueOf(doc.get("@size"))];

					// Reads @size bytes starting at byte offset @pos of the corpus file.
					RandomAccessFile file=new RandomAccessFile(corpusDirectoryPath+"/"+doc.get("@fileName"),"r");
					file.seek(Integer.valueOf(doc.get("@pos")));
					file.read(buffer);
                    file.close();

                    // Decoded with the platform default charset.
                    String span=new String(buffer);
					// skip spans from reference lists, abbreviations, affiliations and page markup
					if(	span.indexOf("<FONT COLOR=464c53>References<")<0&&
						span.indexOf("<a name=\"B")<0&&
						span.indexOf("<A NAME=\"R")<0&&
						span.indexOf("<A NAME=\"REF")<0&&
						span.indexOf("<A NAME=\"BIBL\">")<0&&
						span.indexOf("[Medline]</A>")<0&&
						span.indexOf("[Medline]</a>")<0&&
						span.indexOf("The abbreviations used are")<0&&
						span.indexOf("abbreviations used are:")<0&&
						span.indexOf("Abbreviations:")<0&&
						span.indexOf("Abbreviations used in this paper")<0&&
						span.indexOf("<LI VALUE=")<0&&
						span.indexOf("</SUP> Keywords:")<0&&
						span.indexOf("<DD>The abbreviations")<0&&
						span.indexOf(">Abbreviations</FONT>")<0&&
						span.indexOf("Abbreviations")<0&&
						span.indexOf("Affiliations of authors:")<0&&
						span.indexOf("<!-- #### ARTICLE NAV  #### -->")<0&&
						span.indexOf("To whom correspondence may be addressed")<0&&
						span.indexOf("<STRONG>Keywords:</STRONG>")<0&&
						span.indexOf("<!-- HIGHWIRE ID=")<0&&
						!span.startsWith("<CENTER><TABLE")&&
						!span.startsWith("<A NAME=")&&
						span.indexOf("</SUP>Department of ")<0&&
						span.indexOf("Cancer Registr")<0&&
						span.indexOf("National Cancer Institute")<0&&
						span.indexOf("document.getElementById(\"")<0&&
						span.indexOf("From the University of")<0&&
						span.indexOf("From the Department of")<0&&
						span.indexOf("</SUP> Department of")<0&&
						span.indexOf("School of Medical Sciences")<0&&
						span.indexOf("<!-- Appendices -->")<0&&
						span.indexOf("<body>")<0&&
						span.indexOf("</bdy><bm><bibl>")<0&&
						span.indexOf("<bb ID=")<0
						){

			    		// The score is the rank score from Hits, and the other attributes are
			    		// copied verbatim from the stored document fields.
			    		pout.print("<spanTREC pmid=\""+doc.get("@pmid")+
			    				"\" fileName=\""+doc.get("@fileName")+
			    				"\" start=\""+doc.get("@pos")+
			    				"\" size=\""+doc.get("@size")+
			    				"\" score=\""+hits.score(i)+
			    				"\"><text>");
			    		
			    		pout.print(span);
			    		pout.println("</text></spanTREC>");
						++count;
					}
					}
				}
			} catch (IOException ioe) {
				// An IO failure is reported but not stored in exception.
				System.err.println("Error opening the index file. The path may not have been properly initialized.");
				System.err.println(ioe.getMessage());
			} catch(Exception e){
				e.printStackTrace();
				exception = e;
			} finally {
				// Both are closed even on failure, and errors during close are ignored.
				try {
					if (isearcher != null) isearcher.close();
					if (ireader != null) ireader.close();
				} catch (IOException e) {
				}
			}
			
		}

		/**
		 * Expects the index directory, the corpus directory and the port, in that order.
		 */
		public static void main(String[] args) throws IOException
		{
			indexDirectoryPath=args[0];
			corpusDirectoryPath=args[1];
			int port = Integer.parseInt(args[2]);
			Map svrs = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
			FilterSvrInfo svrConf = (FilterSvrInfo)svrs.get("TRECRetrieval");
	
			System.out.println(port);
	
			// Each accepted connection gets a fresh instance, and the factory parameter is
			// ignored.
			FilterServiceFactory fsf = new FilterServiceFactory( new ServiceFactory() {
				public Service createService(InputStream in, OutputStream out, Object par ) throws ServiceCreateException {
					return new LuceneRetrieval( in, out );
				}
			});		
	
			try 
			{
				svr = new TcpServer( new ServerSocket(port), fsf, 50 );
				svr.setLogging( System.out );
				System.out.println( "TRECRetrieval listening on port: " + port );
				// Blocks, serving connections until the server stops.
				svr.serve();					
			} catch( BindException be ) 
			{
				// A taken port ends main after this message instead of throwing.
				System.out.println( "The server is already up and running." );
			}
			
		}
		
		public Exception getException(){
			return exception;	
		}
}
