/*
 * Reads citation XML from standard input and, for each element named args[0], prints one id|pmid
 * line per id. The ids come from the attribute named args[1], split by the pattern args[2]. A
 * MedlineCitation start tag clears pmid, and the next PMID element sets it, so each id is paired
 * with the PMID of its citation.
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

public class ConceptPMIDS {

	private static String entity = null;

	private static String attribute = null;

	private static String separator = null;

	private static Dfa dfa = null;

	private static String pmid = null;

	private static AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// separator is a regular expression, because String.split treats it as one.
			String[] ids = map.get(attribute).split(separator);
			for (String id : ids) {
				System.out.println(id + "|" + pmid);
			}
		}
	};

	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Only the first PMID after a MedlineCitation start tag is kept, so later PMID
			// elements in the same citation do not replace it.
			if (pmid == null) {
				Map<String, String> map = Xml.splitElement(yytext, start);
				pmid = map.get(">");
			}
		}
	};

	private static AbstractFaAction get_medline_citation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Entities that come before a citation's PMID are printed with null as their pmid.
			pmid = null;
		}
	};

	public static void main(String[] args) throws ReSyntaxException,
			CompileDfaException, IOException {
		entity = args[0];
		attribute = args[1];
		separator = args[2];

		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.STag("MedlineCitation"), get_medline_citation);
		nfa.or(Xml.GoofedElement("PMID"), get_pmid);
		nfa.or(Xml.GoofedElement(entity), get_entity);
		dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
	}

}
