/*
 * Tracks vocabulary growth over a tokenised stream. Each z:w element's content is counted in a
 * shared map, and every count-th PMID element prints the number of PMIDs seen and the number of
 * distinct tokens so far. After input ends it prints each token's frequency. All other text is
 * dropped.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class MedlineHeapLaw {
	private static Dfa dfa = null;
	private static int count = 0;
	private static int counter = 0;
	private static HashMap<String,Integer> set = new HashMap<String,Integer>();
	
	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r)
		throws CallbackException {
			// Count comes from the first argument and must be non-zero. The line is printed before
			// incrementing, so with count 1000 lines appear at PMIDs 1, 1001, … as 0|n, 1000|n, …
			// and exclude that citation's own tokens.
			if (counter%count==0) 
				System.out.println(counter+"|"+set.size());
			counter++;	
		}
	};
	
	private static AbstractFaAction get_token = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r)
		throws CallbackException {
			Map<String,String> map = Xml.splitElement(yytext, start);   
	        // Keyed by the element's content; a first occurrence starts at 1.
	        if (set.get(map.get(">"))==null) set.put(map.get(">"),1);
	        else set.put(map.get(">"), set.get(map.get(">")) + 1);
	      }
	};
	
	// must run after the actions above are initialised
	static {
		try {
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("PMID"),get_pmid);
			nfa.or(Xml.GoofedElement("z:w"),get_token);
			dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
		} catch(Exception e) {
			// Rethrown as an Error so a failed compile surfaces when the class initialises.
			throw new Error("MedlineHeapLaw error!",e);
		}
	}
	
	public static void main(String[] args) throws IOException {	
        count = Integer.parseInt(args[0]);
        DfaRun dfaRun = new DfaRun(dfa);
        dfaRun.setIn(System.in);
        dfaRun.filter();
        // Entries come out in HashMap order, which is unspecified.
        for(Map.Entry<String, Integer> entry: set.entrySet())
        	System.out.println("f|"+entry.getKey()+"|"+entry.getValue());          
    }
}
