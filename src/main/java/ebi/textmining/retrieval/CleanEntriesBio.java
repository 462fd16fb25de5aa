/*
 * All the work runs in the static initializer when the class is loaded. It reads protein ids from
 * a fixed list file, adds one more fixed id, then scans a fixed XML file and prints each document
 * element whose proteins attribute contains any of those ids. The entries list must be complete
 * before the scan, because the action walks it for every document.
 */
package ebi.textmining.retrieval;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class CleanEntriesBio {

	private static final String selected_entries = "/ebi/textmining/BioCreative/corpus/JBC/no_found_swissprot_id_list.txt"; 
	private static final String pretagged_antonio = "/ebi/textmining/BioCreative/corpus/JBC/corpus.count.xml";

	private static ArrayList<String> entries = new ArrayList<String>();
	private static AbstractFaAction filter_entry = new AbstractFaAction() {

		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

			// splitElement gives the element's attributes by name; a document without a proteins
			// attribute yields an empty string and so matches nothing.
			HashMap<String, String> map = Xml.splitElement(yytext, start);
			
			// print the document if its proteins attribute mentions any selected entry
			for (String entry : entries) {
				
				// This is a substring test, so an id contained in a longer id also matches.
				if (map.getOrDefault("proteins", "").indexOf(entry)>=0) {
					System.out.println(yytext.substring(start) + "\n");
					// Stopping at the first hit prints each document at most once, even when
					// several ids match.
					break;
				}
			}
			
			
		}
	
	};
	
	static{
		
		try {
			
			Nfa nfa = new Nfa(Xml.GoofedElement("document"), filter_entry);
			
			Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
			
			BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(selected_entries)))));
			String line;

			System.out.println("Loading terms...");
			while ((line=f.readLine()) != null) {
				// Blank lines are skipped: an empty entry would be part of every proteins attribute.
				if (line.trim().length()>0) entries.add(line);
			}
			// This id is added after the file's lines, so even an empty list file selects
			// documents that mention it.
			entries.add("Q9Y691");
			
			f.close();
				
			FileInputStream stream = new FileInputStream(new File(pretagged_antonio));
			
			
			DfaRun dfaRun = new DfaRun(dfa);
			dfaRun.setIn(stream);
			dfaRun.filter();			
			
			System.out.println("Finished!");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing itself; launching the class first runs the static initializer, which does the
	 * filtering.
	 */
	public static void main(String[] argc) {
	}
}
