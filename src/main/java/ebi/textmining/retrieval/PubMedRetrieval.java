/*
 * Runs a PubMed esearch query and collects the Id values of the response into a Vector. The
 * response goes through a DFA compiled once in the static block. Each call uses a fresh DfaRun
 * whose clientData is that call's own result vector, so calls share the DFA but not their results.
 */
package ebi.textmining.retrieval;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Vector;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;

public class PubMedRetrieval {
	
	private static Dfa dfa = null;
	private static Integer count = null;
	/**
	 * Adds each Id's text content, parsed as an Integer, to the Vector held in the run's
	 * clientData.
	 */
	private static AbstractFaAction get_id = new AbstractFaAction(){
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException{
			Map<String,String> map = Xml.splitElement(yytext,start);
			((Vector<Integer>)runner.clientData).add(new Integer(map.get(">")));		
		}		
	};
	static {
		try{
			Nfa  nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("Id"),get_id);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
	    }
        catch(Exception e)
        {
          e.printStackTrace();
        }
    }

	public static Vector<Integer> retrieveDocumentList(String query,int maxDocs){

		Vector<Integer> result = new Vector<Integer>();
		try{
			// The query is URL-encoded as UTF-8; retmax caps how many ids the response lists.
			URL url = new URL("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?db=pubmed&term="+URLEncoder.encode(query,"UTF-8")+"&retmax="+maxDocs);
			InputStream urlStream = url.openStream();
			DfaRun dfaRun = new DfaRun(dfa);
            dfaRun.clientData = result;
            dfaRun.setIn(new ReaderCharSource(urlStream));
            dfaRun.filter();
            urlStream.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static void main(String args[]){
		try{
			// Prints only how many ids came back, capped at 20000.
			Vector<Integer> documentList = PubMedRetrieval.retrieveDocumentList(args[0],20000);
			System.out.println(documentList.size());
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
}
