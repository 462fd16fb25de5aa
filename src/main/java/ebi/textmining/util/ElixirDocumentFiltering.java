/*
 * Copies XML from standard input to standard output and removes each MedlineCitation that lacks
 * either a journal Title containing a z:j tag or an Affiliation containing a z:c tag. The outer
 * automaton matches a whole citation. Its action resets the two shared flags and runs the inner
 * automaton over the citation text, and the Title and Affiliation actions set the flags. Deleting
 * the match from yytext removes the citation from the output.
 */
package ebi.textmining.util;

import java.io.IOException;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class ElixirDocumentFiltering {

	private static Dfa dfaMedline = null;
	private static Dfa dfaEntries = null;
	private static boolean journal = false;
	private static boolean eCountry = false;
	
	private static AbstractFaAction get_medline_citation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			journal = false;
			eCountry = false;
			DfaRun dfaRun = new DfaRun(dfaEntries);
			
			try {
				// The inner run's output is discarded; it runs only to set the flags.
				dfaRun.filter(yytext.substring(start));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// drop citations lacking an annotated journal or affiliation country
			if (!journal || !eCountry)
				yytext.delete(start, yytext.length());
		}
	};
	
	private static AbstractFaAction get_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			// The search starts at this element's match start, so only this Title's own text can
			// set the flag.
			if (yytext.indexOf("z:j", start) > 0)
				journal = true;
		}
	};
	
	private static AbstractFaAction get_affiliation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			if (yytext.indexOf("z:c", start) > 0)
				eCountry = true;
		}
	};
	
	static {
		Nfa nfa;
		try {
			nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("MedlineCitation"), get_medline_citation);
			dfaMedline = nfa.compile(DfaRun.UNMATCHED_COPY);	
			
			nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("Title"), get_title);
			nfa.or(Xml.GoofedElement("Affiliation"), get_affiliation);
			dfaEntries = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws IOException{
		DfaRun dfaRun = new DfaRun(dfaMedline);
		dfaRun.setIn(System.in);
		dfaRun.filter(System.out);
	}
}
