/*
 * Filters a MEDLINE-style XML stream from standard input to standard output, keeping only
 * MedlineCitation elements whose first PMID appears in an ID list file. main loads that list into
 * the shared set, then runs the outer automaton. For each citation, its action runs a second
 * automaton that stores the PMID text in that run's clientData, and the citation is deleted unless
 * the set holds it. Text outside citations is dropped, so the output holds only kept citations.
 */
package ebi.textmining.multitag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class CitationExtractor {
	
	// DFAs
	private static Dfa dfa = null;
	private static Dfa dfaPMID = null;
	
	// Members
	private static HashSet<String>	set = new HashSet<String>();
	
	// Actions
	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			Map<String, String> eleTbl = Xml.splitElement(yytext, start);
			// Only the first PMID of the citation is kept; later PMID elements leave clientData
			// unchanged.
			if( runner.clientData==null ){
				runner.clientData = eleTbl.get(">");
			}
		}
	};
	
	private static AbstractFaAction get_citation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			DfaRun getPMID = new DfaRun(dfaPMID);
			getPMID.clientData = null;
			try {
				getPMID.filter(yytext.substring(start));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Is the Citation Known ?
			if( !set.contains(getPMID.clientData))
				yytext.delete(start, yytext.length());
		}
	};

	// Creator
	static {
		try {
			Nfa result = new Nfa(Nfa.NOTHING);
			result.or(Xml.GoofedElement("MedlineCitation"), get_citation);
			dfa = result.compile(DfaRun.UNMATCHED_DROP);
			Nfa resultPMID = new Nfa(Nfa.NOTHING);
			resultPMID.or(Xml.GoofedElement("PMID"), get_pmid);
			dfaPMID = resultPMID.compile(DfaRun.UNMATCHED_DROP);
		} catch( Exception error ){
			error.printStackTrace();
		}
	}
	
	public static void main( String[] argc ) throws IOException {
		BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(argc[0])))));
		String line;
		while( (line=f.readLine()) != null ){
			set.add(line.trim());
		}
		f.close();
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter(System.out);
	}

}
