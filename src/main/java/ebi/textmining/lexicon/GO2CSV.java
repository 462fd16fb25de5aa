/*
 * Reduces sentence-marked XML on standard input to one line per SENT element. The main automaton
 * writes each plain element as matched, replaces each list element with the pipe-separated
 * attributes of the first z:go inside it, ends each sentence with a newline and drops everything
 * else. The list content is scanned by a second automaton whose action stores the attribute map of
 * the first z:go in the inner run's clientData, which process_list then reads.
 */
package ebi.textmining.lexicon;

import java.io.IOException;
import java.util.HashMap;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;

public class GO2CSV {
	private static Dfa dfa = null;
	private static Dfa dfaList = null;

	private static AbstractFaAction take_first_go = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			// Only the first z:go is kept because later matches find clientData already set.
			if (runner.clientData == null) {
				runner.clientData = Xml.splitElement(yytext, start);
			}
		}
	};

	private static AbstractFaAction process_list = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {

			// This is an element
			HashMap map = Xml.splitElement(yytext, start);
			// Removes the list element from the output so the replacement text can be inserted at
			// start.
			yytext.delete(start, yytext.length());
			// the first z:go inside the list ends up in the clientData
			try {
				// A fresh run per list starts clientData at null, so each list reports its own
				// first z:go; the filtered text itself is discarded.
				DfaRun dfaRun = new DfaRun(dfaList);
				dfaRun.clientData = null;
				dfaRun.filter(map.get(">").toString());

				if (dfaRun.clientData != null
						&& ((HashMap) dfaRun.clientData).containsKey("term")) {
					// Example: term="t" concept="c" evidence="e" specificity="s" proximity="p"
					// gives t|c|e|s|p; any of the last four attributes that is missing prints as
					// null.
					yytext.insert(start, ((HashMap) dfaRun.clientData)
							.get("term")
							+ "|"
							+ ((HashMap) dfaRun.clientData).get("concept")
							+ "|"
							+ ((HashMap) dfaRun.clientData).get("evidence")
							+ "|"
							+ ((HashMap) dfaRun.clientData).get("specificity")
							+ "|"
							+ ((HashMap) dfaRun.clientData).get("proximity"));
				} else
					yytext.insert(start, "|");
			} catch (Exception e) {
				// On failure the list leaves the lone "|" of a list without a term, so the columns
				// stay in place.
				yytext.insert(start, "|");
				e.printStackTrace();
			}
		}
	};

	static {
		try {
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.STag("SENT"), new Printf("")).or(Xml.ETag("SENT"),
					new Printf("\n")).or(Xml.GoofedElement("list"),
					process_list).or(Xml.GoofedElement("plain"),
					new Printf("%0"));
			dfa = nfa.compile(DfaRun.UNMATCHED_DROP);

			Nfa nfaList = new Nfa(Nfa.NOTHING);
			nfaList.or(Xml.GoofedElement("z:go"), take_first_go);
			dfaList = nfaList.compile(DfaRun.UNMATCHED_DROP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] argc)
	throws IOException
	{
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.clientData = null;
		dfaRun.setIn(System.in);
		dfaRun.filter(System.out);
	}
}
