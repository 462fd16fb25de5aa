/*
 * Chains two automata that each match <plain> start tags with a Noop action and copy all other
 * text, piping stdin through both and writing the result to stdout.
 */
package ebi.textmining.util;

import ebi.textmining.iexml.Noop;

import java.io.IOException;

import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class TestDfa{
	private static Dfa dfa = null;
	private static Dfa dfaSecond = null;
	
	static {
		// On a compile failure the trace is printed and the Dfa fields stay null.
		try{
			Nfa nfa	= new Nfa(Nfa.NOTHING);  //match nothing
			nfa.or(Xml.STag("plain"),new Noop());
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

			Nfa nfaSecond	= new Nfa(Nfa.NOTHING);  //match nothing
			nfaSecond.or(Xml.STag("plain"),new Noop());
			dfaSecond = nfaSecond.compile(DfaRun.UNMATCHED_COPY);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String argc[]) throws IOException{
		
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		DfaRun dfaRunSecond = new DfaRun(dfaSecond);
		dfaRunSecond.setIn(dfaRun);
		dfaRunSecond.filter(System.out);
	}
}
