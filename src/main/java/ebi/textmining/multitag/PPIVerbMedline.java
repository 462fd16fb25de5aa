/*
 * Prints the distinct verbs of every sentence that mentions more than one protein. main streams
 * standard input through dfa, which keeps only SENT elements and hands each one to get_sentence.
 * That action resets the shared counters and runs dfaR over the sentence. dfaR's actions count
 * z:uniprot elements and collect the content of lem elements whose cat value begins with v.
 * Because this state is static and reset at the start of each sentence, sentences must be
 * processed one at a time.
 */
package ebi.textmining.multitag;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class PPIVerbMedline {

	private static Dfa dfa = null;
	private static Dfa dfaR = null;
	private static int proteins = 0;
	private static HashSet<String> verbs = new HashSet<String>();

	private static AbstractFaAction get_sentence = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			verbs.clear();
			proteins = 0;
			DfaRun dfaRun = new DfaRun(dfaR);
			try {
				// The filtered text is discarded; only the changes to proteins and verbs matter.
				dfaRun.filter(yytext.substring(start));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(proteins > 1) {
				for(String verb : verbs) {
					System.out.println(verb);
				}
			}
		}
	};

	private static AbstractFaAction get_protein = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			proteins++;
		}
	};

	private static AbstractFaAction get_verb = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			verbs.add(map.get(">"));
		}
	};

	static {
		try {
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("SENT"), get_sentence);
			dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
			
			Nfa nfaR = new Nfa(Nfa.NOTHING);
			nfaR.or(Xml.GoofedElement("z:uniprot"), get_protein);
			nfaR.or("<lem cat=\"v(.*</lem>)!", get_verb);
			dfaR = nfaR.compile(DfaRun.UNMATCHED_DROP);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] argc) throws IOException {
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
	}

}
