/*
 * Prints one line per MedlineCitation as PMID|abstract length|title length|sum, measured in
 * characters of element content. The static fields hold the current citation's values. Element
 * actions fill them, and the closing MedlineCitation tag prints and resets them, so the actions
 * depend on the order of elements in the stream.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

public class MedlineDocumentSize {
	private static int abstract_size = 0;
	private static int title_size = 0;
	private static String PMID = null;
	private static AbstractFaAction get_PMID = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			// Only the first PMID since the last reset is recorded.
			if (PMID==null) {
				Map<String,String> map = Xml.splitElement(yytext, start);
				PMID =  map.get(">");
			}
		}
	};
	
	private static AbstractFaAction get_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			String title = map.get(">");
			// Each match overwrites the value rather than adding to it.
			title_size = title.length();
		}
	};
	
	private static AbstractFaAction get_abstract  = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			String summary = map.get(">");
			// With several AbstractText elements only the last counts; lengths 300 then 200 leave
			// 200.
			abstract_size = summary.length();
			
		}
	};
	
	private static AbstractFaAction get_end_citation   = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			System.out.println(PMID+"|"+abstract_size+"|"+title_size+"|"+
					(abstract_size+title_size));
			// Resetting lets the next citation start at zero and take its own first PMID.
			PMID = null;
			abstract_size = 0;
			title_size = 0;
		}
	};
	public static void main(String[] args) 
		throws ReSyntaxException, CompileDfaException, IOException 
	{
		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.GoofedElement("PMID"),get_PMID);
		nfa.or(Xml.GoofedElement("ArticleTitle"), get_title);
		nfa.or(Xml.GoofedElement("AbstractText"), get_abstract);
		nfa.or(Xml.ETag("MedlineCitation"), get_end_citation);
		
		Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		DfaRun runner = new DfaRun(dfa);
		runner.setIn(System.in);
		runner.filter();		
	}
}
