/*
 * Prints one pipe-separated line per article front section read from standard input: PMID, PMC id,
 * journal id, journal title and print publication date. As elements are seen, the matching actions
 * store these values in static fields. get_front_end prints and clears them at </front>, so each
 * line holds only values found since the previous </front>. A value that was not found prints as
 * null.
 */
package ebi.textmining.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

public class PMCList {
	private static String pmid = null;
	private static String pmcid = null;
	private static String journal_id = null;
	private static String journal_title = null;
	private static String pub_date = null;

	private static AbstractFaAction get_front_end = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Printing and then clearing keeps one article's values from leaking into the next
			// line.
			System.out.println(pmid + "|" + pmcid + "|" + journal_id + "|"
					+ journal_title + "|" + pub_date);
			pmid = null;
			pmcid = null;
			journal_id = null;
			journal_title = null;
			pub_date = null;
		}
	};

	private static AbstractFaAction get_article_id = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Only pmid and pmcid ids are kept; other id types and ids without pub-id-type are
			// ignored, and a repeated type overwrites the earlier value.
			Map<String, String> map = Xml.splitElement(yytext, start);
			if (map.get("pub-id-type") != null) {
				if (map.get("pub-id-type").equals("pmid")) {
					pmid = map.get(">");
				} else if (map.get("pub-id-type").equals("pmcid")) {
					pmcid = map.get(">");
				}
			}
		}
	};

	private static AbstractFaAction get_journal_id = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// If several journal-id elements occur, the last one before </front> wins.
			journal_id = map.get(">");
		}
	};

	private static AbstractFaAction get_journal_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			journal_title = map.get(">");
		}
	};

	/**
	 * Keeps the text from <year> on with the year tags removed. For example,
	 * "<month>3</month><year>2005</year>" gives "2005"; without a year pub_date stays null.
	 */
	private static AbstractFaAction get_pub_date = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			if (map.get(">").indexOf("<year>") != -1)
				pub_date = map.get(">")
					.substring(map.get(">").indexOf("<year>"))
					.replaceAll("<year>", "").replaceAll("</year>", "");
		}
	};

	public static void main(String args[]) throws ReSyntaxException,
			CompileDfaException, IOException {

		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.ETag("front"), get_front_end);
		nfa.or(Xml.GoofedElement("article-id"), get_article_id);
		nfa.or(Xml.GoofedElement("journal-id"), get_journal_id);
		nfa.or(Xml.GoofedElement("journal-title"), get_journal_title);
		// Only the ppub pub-date is read; dates with other pub-types are not matched.
		nfa.or("<pub-date pub-type=\"ppub\">(.*</pub-date>)!", get_pub_date);

		// Unmatched text is dropped, so the only output is the println in get_front_end.
		Dfa dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
		DfaRun dfaRun = new DfaRun(dfa);

		dfaRun.setIn(new BufferedInputStream(System.in));
		dfaRun.filter();
	}
}
