/*
 * Reads XML from standard input and prints each <s> element that holds both a drug and a UniProt
 * annotation, rewrapped in an <s> tag carrying the current PMID. The three actions share the
 * static PMID: a MedlineCitation end tag clears it, the next PMID element sets it, and each
 * sentence match reads whatever value it holds at that moment.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

/**
 * Prints the sentences that mention both a drug and a UniProt protein,
 * tagged with the PMID of their citation.
 */
public class DrugBankSentenceExtractor {

	private static Dfa dfa = null;
	private static String PMID = null;
	
	private static AbstractFaAction get_sentence = new AbstractFaAction() {
		public void invoke(StringBuffer yytext,int start, DfaRun runner) {
			// Both substrings are searched from the match start, so the test covers only this
			// sentence element.
			if (yytext.indexOf("id='drug:", start) != -1 && yytext.indexOf("id=\"uniprot:", start) > -1) {
				Map<String,String> map = Xml.splitElement(yytext, start);
				System.out.println("<s " + "pmid=\"" + PMID + "\">" + map.get(">") + "</s>");
			}
		}
	};
	
	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) {
			// Later PMID elements in the same citation are ignored until the MedlineCitation end
			// tag resets the field.
			if (PMID == null){
				Map<String, String> map = Xml.splitElement(yytext, start);
				PMID  = map.get(">");
			}
		}
	};
	
	private static AbstractFaAction get_medline_citation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) {
			PMID = null;
		}
	};
	
	static {
		Nfa nfa;
		try {
			nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("s"), get_sentence);
			nfa.or(Xml.GoofedElement("PMID"), get_pmid);
			nfa.or(Xml.ETag("MedlineCitation"), get_medline_citation);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) throws IOException{
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
	}
}
