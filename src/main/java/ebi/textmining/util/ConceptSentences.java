/*
 * Reads XML from standard input and runs a second automaton over every SENT element. That
 * automaton strips the tags of elements named args[0]. When such an element's text equals args[1],
 * it sets a flag on the run. Each flagged sentence is printed as a CSV line: the sentence in
 * quotes, with its own double quotes turned into spaces, then the class label args[2].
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

public class ConceptSentences {

	private static String entity = null;

	private static String term = null;

	private static String cls = null;

	private static Dfa dfa = null;

	private static Dfa dfaSpecies = null;

	private static AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext, start);
			// The whole entity element, tags included, is removed. Only non-matching text is put
			// back, so a matching term disappears from the printed sentence.
			yytext.delete(start, yytext.length());
			if (map.get(">").equals(term)) {
				runner.clientData = true;
			} else {
				yytext.insert(start, map.get(">"));
			}
		}
	};

	private static AbstractFaAction get_sentence = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			try {
				DfaRun dfaRun = new DfaRun(dfaSpecies);
				// clientData carries the flag set by get_entity back to this action, fresh for
				// each sentence.
				dfaRun.clientData = new Boolean(false);
				// substring(start) is the whole SENT element, so the printed text keeps the SENT
				// tags and any other markup.
				String sentence = dfaRun.filter(yytext.substring(start));
				if ((Boolean) dfaRun.clientData)
					System.out.println("\"" + sentence.replaceAll("\"", " ")
							+ "\"," + cls);
			} catch (Exception e) {
				// On an error the stack trace is printed and the sentence is skipped.
				e.printStackTrace();
			}
		}
	};

	public static void main(String[] args) throws ReSyntaxException,
			CompileDfaException, IOException {
		entity = args[0];
		term = args[1];
		cls = args[2];

		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.GoofedElement("SENT"), get_sentence);
		dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

		Nfa nfaSpecies = new Nfa(Nfa.NOTHING);
		nfaSpecies.or(Xml.GoofedElement(entity), get_entity);
		dfaSpecies = nfaSpecies.compile(DfaRun.UNMATCHED_COPY);

		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
	}

}
