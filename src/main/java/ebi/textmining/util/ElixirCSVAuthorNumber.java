/*
 * Counts the authors of each citation in XML read from standard input and prints one "PMID|count"
 * line per MedlineCitation end tag. The actions share PMID, count and the author_list flag.
 * AuthorList start and end tags switch the flag, each Author start tag adds one only while the
 * flag is set, and the citation end tag prints the totals and resets all three. With
 * UNMATCHED_DROP, only these lines reach the output.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class ElixirCSVAuthorNumber {

	private static Dfa dfa = null;
	private static String PMID = null;
	private static int count = 0;
	private static boolean author_list = false;

	private static AbstractFaAction get_medline_citation_end = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			// A citation with no PMID element prints "null"; a citation whose AuthorList holds
			// three Author start tags prints its PMID followed by |3.
			System.out.println(PMID + "|" + count);
			PMID = null;
			count = 0;
			author_list = false;
		}
	};
	
	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// Only the first PMID after a reset is kept.
			if (PMID == null){
				PMID  = map.get(">");
			}
		}
	};
	
	private static AbstractFaAction get_author_start = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			author_list = true;
		}
	};
	
	private static AbstractFaAction get_author_end = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			author_list = false;
		}
	};
	
	private static AbstractFaAction get_author = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			// Author tags outside an AuthorList are not counted.
			if (author_list) count += 1;
		}
	};
	
	static {
		Nfa nfa;
		try {
			nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.ETag("MedlineCitation"), get_medline_citation_end);
			nfa.or(Xml.GoofedElement("PMID"), get_pmid);
			nfa.or(Xml.STag("AuthorList"), get_author_start);
			nfa.or(Xml.ETag("AuthorList"), get_author_end);
			nfa.or(Xml.STag("Author"), get_author);
			dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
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
