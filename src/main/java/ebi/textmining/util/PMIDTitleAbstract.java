/*
 * Reports, for each MedlineCitation read from standard input, its first PMID and whether an
 * ArticleTitle and an AbstractText element occurred, as a line such as 12345|true|false. The
 * actions only set static fields. get_medline_citation prints those fields at </MedlineCitation>
 * and resets them for the next record.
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

public class PMIDTitleAbstract {
	private static Dfa dfa = null;

	private static String pmid = null;
	/**
	 * These flags record only that the element appeared, not its text.
	 */
	private static boolean article_title = false;
	private static boolean abstract_text = false;

	private static AbstractFaAction get_article_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			article_title = true;
		}
	};

	private static AbstractFaAction get_abstract_text = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			abstract_text = true;
		}
	};

	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Only the first PMID inside a citation is kept; later PMID elements are ignored until
			// the reset.
			if (pmid == null) {
				Map<String, String> map = Xml.splitElement(yytext, start);
				pmid = map.get(">");
			}
		}
	};

	private static AbstractFaAction get_medline_citation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			System.out.println(new StringBuilder(pmid).append("|").append(article_title).append("|").append(abstract_text));
			pmid = null;
			article_title = false;
			abstract_text = false;
		}
	};

	public static void main(String args[]) throws ReSyntaxException,
			CompileDfaException, IOException {

		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.ETag("MedlineCitation"), get_medline_citation);
		nfa.or(Xml.GoofedElement("PMID"), get_pmid);
		nfa.or(Xml.GoofedElement("ArticleTitle"), get_article_title);
		nfa.or(Xml.GoofedElement("AbstractText"), get_abstract_text);
		dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

		DfaRun dfaRun = new DfaRun(dfa);

		dfaRun.setIn(System.in);
		dfaRun.filter();
	}
}
