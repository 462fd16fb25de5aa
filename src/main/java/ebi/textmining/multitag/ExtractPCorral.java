/*
 * Extracts interaction triples from XML on standard input by nesting four monq automata. The outer
 * one tracks the current citation's PMID and hands each ppi hitPairTable element to dfaSentence.
 * That one hands each sent element to dfaHitPairSet, which hands each hp element to dfaHitPair.
 * Each hp yields one line evidence|id1|id2|PMID on standard output. PMID and sentenceId are shared
 * statics that the outer levels set before the inner ones print them, and all four Dfa fields must
 * be compiled in main before the outer run starts.
 */
package ebi.textmining.multitag;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class ExtractPCorral {

	private static String window = "hitPairTable";
	private static String PMID = null;
	private static String sentenceId = null;
	private static Dfa dfa = null;
	private static Dfa dfaSentence = null;
	private static Dfa dfaHitPairSet = null;
	private static Dfa dfaHitPair = null;

	private static AbstractFaAction get_medline_citation = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// A MedlineCitation start tag clears PMID so the next PMID element sets it afresh.
			PMID = null;
		}
	};

	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Only the first PMID after a citation start is kept; later PMID elements in the same
			// citation are ignored.
			if (PMID == null) PMID = Xml.splitElement(yytext, start).get(">");
		}
	};

	private static AbstractFaAction get_window = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			if (map.get("method") == null || !map.get("method").equals("ppi")) return;
			// Only the element's content (key ">") is re-scanned, by a fresh DfaRun, so each
			// nested scan starts from a clean state.
			DfaRun dfaRun = new DfaRun(dfaSentence);
			dfaRun.setIn(map.get(">"));
			try {
				dfaRun.filter();
			} catch (IOException e) {
				System.err.println("Error processing pmid " + PMID);
				e.printStackTrace();
			}
			
		}
	};

	private static AbstractFaAction get_sentence = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			sentenceId = map.get("sid");
			DfaRun dfaRun = new DfaRun(dfaHitPairSet);
			dfaRun.setIn(map.get(">"));
			try {
				dfaRun.filter();
			} catch (IOException e) {
				System.err.println("Error processing sentence " + PMID + "/" + sentenceId);
				e.printStackTrace();
			}			
		}
	};

	private static AbstractFaAction get_hit_pair_set = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			// Each hp gets its own Relation, which reaches the h1, h2 and verb actions through
			// clientData, so values cannot carry over from one pair to the next; a part absent
			// from the hp is simply never set.
			Relation r = new Relation(); 
			DfaRun dfaRun = new DfaRun(dfaHitPair);
			dfaRun.clientData = r;
			dfaRun.setIn(map.get(">"));
			try {
				dfaRun.filter();
			} catch (IOException e) {
				System.err.println("Error processing sentence " + PMID + "/" + sentenceId);
				e.printStackTrace();
			}
			System.out.println(r.getEvidence() + "|" + r.getId1() + "|" + r.getId2() + "|" + PMID);
		}
	};

	private static AbstractFaAction get_hit_pair_id1 = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			((Relation)runner.clientData).setId1(map.get(">"));
		}
	};

	private static AbstractFaAction get_hit_pair_id2 = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			((Relation)runner.clientData).setId2(map.get(">"));
		}
	};

	private static AbstractFaAction get_hit_pair_verb = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			// An ids attribute on verb takes precedence over the verb's text as the evidence.
			if (map.get("ids") != null) ((Relation)runner.clientData).setEvidence(map.get("ids"));
			else ((Relation)runner.clientData).setEvidence(map.get(">"));
		}
	};

	public static void main(String[] args) throws IOException {
		
		
		try {
			Nfa nfa = new Nfa (Nfa.NOTHING);
			nfa.or(Xml.GoofedElement(window), get_window);
			nfa.or(Xml.GoofedElement("PMID"), get_pmid);
			nfa.or(Xml.STag("MedlineCitation"), get_medline_citation);
			// UNMATCHED_DROP at every level discards all unmatched text, so standard output
			// carries only the printed triples.
			dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
			Nfa nfaSentence = new Nfa (Nfa.NOTHING);
			nfaSentence.or(Xml.GoofedElement("sent"), get_sentence);
			dfaSentence = nfaSentence.compile(DfaRun.UNMATCHED_DROP);
			Nfa nfaHitPairSet = new Nfa (Nfa.NOTHING);
			nfaHitPairSet.or(Xml.GoofedElement("hp"), get_hit_pair_set);
			dfaHitPairSet = nfaHitPairSet.compile(DfaRun.UNMATCHED_DROP);
			Nfa nfaHitPair = new Nfa (Nfa.NOTHING);
			nfaHitPair.or(Xml.GoofedElement("h1"), get_hit_pair_id1);
			nfaHitPair.or(Xml.GoofedElement("h2"), get_hit_pair_id2);
			nfaHitPair.or(Xml.GoofedElement("verb"), get_hit_pair_verb);
			dfaHitPair = nfaHitPair.compile(DfaRun.UNMATCHED_DROP);
		} catch (Exception e) {
			// A compile failure is only printed; any Dfa field not yet reached stays null.
			e.printStackTrace();
		}
		
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
	}

}
