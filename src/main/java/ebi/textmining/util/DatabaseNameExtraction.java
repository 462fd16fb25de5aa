/*
 * Finds database names in chunked abstracts read from standard input, where noun phrases are
 * marked as <c c="NP"> elements. The text of each ArticleTitle or AbstractText element runs
 * through a second automaton. One kind of pattern matches a phrase "the X database" or "the X
 * knowledgebase". The other matches a phrase followed by ':' or ',' and then a phrase ending in
 * database or knowledgebase. Each hit prints as section|name.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class DatabaseNameExtraction {

	private static Dfa dfa = null;

	private static Dfa dfaNP = null;

	private static String section = null;

	private static AbstractFaAction get_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// The element's tag name is taken from the "<" entry, so output lines start with
			// ArticleTitle or AbstractText.
			section = map.get("<");
			try {
				DfaRun dfaRun = new DfaRun(dfaNP);
				dfaRun.filter(yytext.substring(start));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	private static AbstractFaAction get_phrase_database = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// The phrase text is trimmed, then "the " and "The " are removed: " the Protein Data
			// Bank database " prints as "Protein Data Bank database".
			System.out.println(section
					+ "|"
					+ map.get(">").trim().replaceAll("\\bthe ", "").replaceAll(
							"\\bThe ", ""));
		}

	};

	private static AbstractFaAction get_phrase_semicolon = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// Only content with exactly one </c> is used, meaning a single phrase boundary between
			// the two noun phrases.
			if (map.get(">").split("</c>").length == 2) {
				// The term runs from the second character up to the first '<', which is the text
				// of the first phrase.
				String term = map.get(">").substring(1,
						map.get(">").indexOf('<')).trim();
				// The term is printed only if it is one word or itself ends in "database".
				if (term.indexOf(" ") == -1
						|| term.trim().toLowerCase().endsWith("database"))
					System.out.println(section
							+ "|"
							+ term.replaceAll("\\bthe ", "").replaceAll("\\bThe ",
									""));
			}
		}
	};

	static {
		// The automata are compiled when the class loads. If compiling fails, the trace is printed
		// and dfa stays null.
		try {
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("ArticleTitle"), get_title);
			nfa.or(Xml.GoofedElement("AbstractText"), get_title);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

			Nfa nfaNP = new Nfa(Nfa.NOTHING);
			nfaNP.or("<c c=\"NP\"> [T|t]he ([^<]*) [D|d]atabase </c>",
					get_phrase_database);

			nfaNP.or("<c c=\"NP\"> [T|t]he ([^<]*) [K|k]nowledgebase </c>",
					get_phrase_database);

			nfaNP
					.or(
							"<c c=\"NP\"> (.* </c>)![:|,] (<c c=\"NP\"> .* [D|d]atabase </c>)!",
							get_phrase_semicolon);
			nfaNP
					.or(
							"<c c=\"NP\"> (.* </c>)![:|,] (<c c=\"NP\"> .* [K|k]nowledgebase </c>)!",
							get_phrase_semicolon);
			dfaNP = nfaNP.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws IOException {
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
	}
}
