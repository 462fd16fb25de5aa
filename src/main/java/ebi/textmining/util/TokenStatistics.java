/*
 * Counts the tokens in the text of every s and td element on stdin and prints those that are rare
 * in a Lucene index. A second automaton strips markup from each matched element, FullTextAnalyzer
 * splits the text into tokens, and the tokens are tallied in the shared tokenCount map. After the
 * input ends, each token's IDF over the @paragraph field decides whether it is printed. main must
 * open the searcher and compile dfaClean before filtering, since the action and getIDF use both.
 */
package ebi.textmining.util;

import ebi.textmining.indexing.FullTextAnalyzer;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.DefaultSimilarity;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;

public class TokenStatistics{
	
        private static Dfa dfa = null;
        private static Dfa dfaClean = null;
	private static FullTextAnalyzer analyzer = new FullTextAnalyzer();
	private static HashMap<String,Integer> tokenCount = new HashMap<String,Integer>();
	private static final String indexDirectoryPath = "/nobackup/vol2/research/textmining/fulltext/pmc/xml/index";
    private static IndexSearcher isearcher = null;
        
	private static double getIDF(String term){
		try{
			return new DefaultSimilarity().idf(new Term("@paragraph",term),isearcher);
		}
		catch(Exception e){
			e.printStackTrace();
			// Returns 1.0 on failure, which lies below the 2.9 cut in main, so such terms are left
			// out.
			return 1.0;
		}
	}

	// Strip markup from the matched element and count its tokens
	private static AbstractFaAction get_paragraph = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException{
			try{
				DfaRun dfaRun = new DfaRun(dfaClean);
				// The analyzer reads the element text with tags, inline formulas and &#x character
				// references removed.
				TokenStream ts = analyzer.tokenStream(null,new StringReader(dfaRun.filter(yytext.substring(start))));
				Token t;
				while((t=ts.next()) != null){
					if(tokenCount.get(t.termText()) == null)
						tokenCount.put(t.termText(),1);
					else
						tokenCount.put(t.termText(),tokenCount.get(t.termText()) + 1);
				}
			}
			catch(IOException e){
				e.printStackTrace();
			}
		}
	}; 

	public static void main(String argc[]) throws IOException, ReSyntaxException, CompileDfaException{

		isearcher = new IndexSearcher(FSDirectory.getDirectory(indexDirectoryPath, false));

		Nfa nfaClean = new Nfa(Nfa.NOTHING);  //match nothing
		nfaClean.or("&#x([0-9a-z]+;)!",new Printf(""));
		nfaClean.or(Xml.GoofedElement("inline-formula"),new Printf(""));
		nfaClean.or(Xml.STag(),new Printf(""));
		nfaClean.or(Xml.ETag(),new Printf(""));
        dfaClean = nfaClean.compile(DfaRun.UNMATCHED_COPY);

		Nfa nfaParagraph = new Nfa(Nfa.NOTHING);  //match nothing
		nfaParagraph.or(Xml.GoofedElement("s"),get_paragraph);
		nfaParagraph.or(Xml.GoofedElement("td"),get_paragraph);
		dfa = nfaParagraph.compile(DfaRun.UNMATCHED_DROP); // drop everything outside <s> and <td>
		try{
			DfaRun dfaRun = new DfaRun(dfa);
			dfaRun.setIn(System.in);
			dfaRun.filter();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		double idf;
		for(Map.Entry<String,Integer> entry:tokenCount.entrySet()){
			idf = getIDF(entry.getKey());
			// Only tokens with an IDF above 2.9 are printed, as count*idf|count|idf|token; a token
			// seen 4 times with an IDF of 3.5 prints 14.0|4|3.5|token.
			if(idf > 2.9)
				System.out.println((entry.getValue() * idf)	+ "|" +	entry.getValue() + "|" + getIDF(entry.getKey())	+ "|" + entry.getKey());
		}
	}
}
