/*
 * Builds a labelled training table for term filtering. It sums per-term counts from two
 * tab-separated frequency files (args[0] into bncFrequency, args[1] into medlineFrequency), scans
 * the XML file args[2] for t elements into terms, and reads positive and negative term lists from
 * args[3] and args[4]. It then prints one CSV row per listed term. All state lives in static maps
 * and sets that main fills before learn reads them, so learn must run only after every input is
 * loaded.
 */
package ebi.textmining.multitag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class EntityLexiconCleaner {

	private static HashMap<String, Integer> bncFrequency = new HashMap<String, Integer>();
	private static HashMap<String, Integer> medlineFrequency = new HashMap<String, Integer>();
	/**
	 * Keyed by the t element's content; a repeated term keeps the attributes of its last
	 * occurrence.
	 */
	private static HashMap<String, Map<String, String>> terms = new HashMap<String, Map<String, String>>();
	private static HashSet<String> positives = new HashSet<String>();
	private static HashSet<String> negatives = new HashSet<String>();
	
	
	private static AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			Map<String,String> map = Xml.splitElement (yytext, start);
			terms.put(map.get(">"), map);
		}
	};
	
	
	/**
	 * Each row is term, medline count, bnc count, label, with label 1 for positives and 0 for
	 * negatives; a term missing from a table prints null, and a term in both lists yields two
	 * rows.
	 */
	private static void learn() {
		for (String term : positives) 
			System.out.println(term + "," + medlineFrequency.get(term) + "," + bncFrequency.get(term) + "," + "1");
		for (String term : negatives)
			System.out.println(term + "," + medlineFrequency.get(term) + "," + bncFrequency.get(term) + "," + "0");
	}
	
	private static void filter() {
		
	}

	public static void main(String [] args) throws Exception {

		String line;
		
		BufferedReader f = new BufferedReader (new InputStreamReader (new BufferedInputStream (new FileInputStream (new File (args[0])))));
		while ((line = f.readLine()) != null) {
			String [] term = line.split("\t");
			try {
				// Column 0 is the count and column 3 the term, and counts for a repeated term add
				// up, so rows with 3 and 5 for the same term store 8. A row with fewer than four
				// fields or a non-numeric count throws, and the empty catch skips it.
				if (bncFrequency.get(term[3]) == null) bncFrequency.put(term[3], new Integer(term[0]));
				else bncFrequency.put(term[3], bncFrequency.get(term[3]) + new Integer(term[0]));
			} 
			catch (Exception e) { }
		} f.close();
		
		f = new BufferedReader (new InputStreamReader (new BufferedInputStream (new FileInputStream (new File (args[1])))));
		while ((line = f.readLine()) != null) {
			String [] term = line.split("\t");
			try {
				if (medlineFrequency.get(term[3]) == null) medlineFrequency.put(term[3], new Integer(term[0]));
				else medlineFrequency.put(term[3], medlineFrequency.get(term[3]) + new Integer(term[0]));
			} 
			catch (Exception e) { }
		} f.close();
		
		Nfa nfa = new Nfa (Nfa.NOTHING);
		nfa.or(Xml.GoofedElement ("t"), get_entity);
		Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		DfaRun dfaRun = new DfaRun(dfa);
		try (FileInputStream xml = new FileInputStream (args[2])) {
			dfaRun.setIn(xml);
			dfaRun.filter();
		}
		
		f = new BufferedReader (new InputStreamReader (new BufferedInputStream (new FileInputStream (new File (args[3])))));
		while ((line = f.readLine()) != null) positives.add(line.trim());
		f.close();
		f = new BufferedReader (new InputStreamReader (new BufferedInputStream (new FileInputStream (new File (args[4])))));
		while ((line = f.readLine()) != null) negatives.add(line.trim());	
		f.close();
			
		
		learn();		
		filter();
	}
	
}
