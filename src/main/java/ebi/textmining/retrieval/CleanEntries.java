/*
 * Loads a set of patent numbers from a fixed file, then reads standard input and prints every
 * BioTechPatent element whose PatentNumber text exactly matches one of them, each followed by an
 * empty line. The set must be filled before filtering starts, because the action reads it for
 * every element.
 */
package ebi.textmining.retrieval;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class CleanEntries {

	private static final String selected_entries = "/ebi/pcfarm2/textmining/patents/patent_nums.txt"; 
	

	private static HashSet<String> entries = new HashSet<String>();
	/**
	 * Runs once per matched BioTechPatent element, with yytext holding that element from start to
	 * its end.
	 */
	private static AbstractFaAction filter_entry = new AbstractFaAction() {

		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

			// This takes the text between the PatentNumber tags of this element (from start on)
			// without trimming it, so it must match a stored entry exactly. An element missing either
			// tag throws.
			String patent = yytext.substring(yytext.indexOf("<PatentNumber>", start) + "<PatentNumber>".length(), yytext.indexOf("</PatentNumber>", start));
			
			if (entries.contains(patent)) {
				// println adds its own newline after the appended one, so an empty line follows
				// each printed element.
				System.out.println(yytext.substring(start) + "\n");
			}
			
			
		}
	
	};
	
	public static void main(String[] argc) {
		
		try {
			
			Nfa nfa = new Nfa(Xml.GoofedElement("BioTechPatent"), filter_entry);
			
			Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
			
			BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(selected_entries)))));
			String line;
			
			// Status lines go to the same standard output as the selected elements.
			System.out.println("Loading terms...");
			while ((line=f.readLine()) != null) {
				// Entries are stored trimmed, and the set keeps one copy of each.
				if (line.trim().length()>0 && !entries.contains(line)) entries.add(line.trim());
			}
			f.close();
			System.out.println("Finished loading terms!");
				
			DfaRun dfaRun = new DfaRun(dfa);
			dfaRun.setIn(System.in);
			dfaRun.filter();
			
			
			System.out.println("Finished!");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
