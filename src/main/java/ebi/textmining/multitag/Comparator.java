/*
 * Compares two XML annotation files of w token elements, printing their differences and a kappa
 * score for agreement on which tokens carry a sem attribute. main parses each file with the same
 * compiled automaton into its own map of document_id to token_id to raw element text, passing the
 * map through the run's clientData. comparator walks shared documents and tokens from the first
 * map to the second, reporting content, sem and ids mismatches and counting the four sem presence
 * cases. It then walks back from the second map to report what the first lacks.
 */
package ebi.textmining.multitag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class Comparator {
	
	// DFAs
	private static Dfa dfa = null;
	
	// Actions
	private static AbstractFaAction get_token = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			Map<String, String> eleTbl = Xml.splitElement(yytext, start);
			// The run's clientData must hold the model map before filtering; main sets it before
			// each filter call.
			HashMap<String, HashMap<String, String>> model = (HashMap<String, HashMap<String, String>>)runner.clientData;
			HashMap<String, String> document = null;
			if( model.containsKey(eleTbl.get("document_id")) ){
				document = model.get(eleTbl.get("document_id"));
			}else{
				document = new HashMap<String, String>();
				model.put(eleTbl.get("document_id"), document);
			}
			// The whole element text from start is stored so attributes and content can be split
			// again later; a repeated token_id in one document replaces the earlier element.
			document.put(eleTbl.get("token_id"), yytext.substring(start));
		}
	};

	// Creator
	static {
		try {
			Nfa result = new Nfa(Nfa.NOTHING);
			result.or(Xml.GoofedElement("w"), get_token);
			dfa = result.compile(DfaRun.UNMATCHED_COPY);
		} catch( Exception error ){
			error.printStackTrace();
		}
	}
	
	// True if the two lists share at least one value
	private static boolean compareSem( String sem1, String sem2 ){
		ArrayList<String> al_1 = new ArrayList<String>(Arrays.asList(sem1.toLowerCase().split("[;,\\|]")));
		ArrayList<String> al_2 = new ArrayList<String>(Arrays.asList(sem2.toLowerCase().split("[;,\\|]")));
		// removeAll returns true when it removed anything, which happens only if some value of the
		// first list equals one of the second; e.g. "Gene;Protein" and "protein|dna" give [gene,
		// protein] and [protein, dna], protein is removed, result true.
		return al_1.removeAll(al_2);
	}
	
	private static void comparator( HashMap<String, HashMap<String, String>> model1, HashMap<String, HashMap<String, String>> model2 ){
		System.out.println("Looking for the differences");
		// Observed agreement
		int sem_yes_1_yes_2 = 0;
		int sem_yes_1_no_2 = 0;
		int sem_no_1_yes_2 = 0;
		int sem_no_1_no_2 = 0;
		// From m1 to m2
		for( String document : model1.keySet() ){
			if( model2.containsKey(document) ){
				HashMap<String, String> document_tokens1 = model1.get(document);
				HashMap<String, String> document_tokens2 = model2.get(document);
				for( String token_id : document_tokens1.keySet() ){
					if( document_tokens2.containsKey(token_id) ){
						HashMap<String, String> attributes_1 = Xml.splitElement(new StringBuffer(document_tokens1.get(token_id)), 0);
						HashMap<String, String> attributes_2 = Xml.splitElement(new StringBuffer(document_tokens2.get(token_id)), 0);
						// The ">" entry from splitElement is the element content, compared
						// ignoring case.
						if( !attributes_1.get(">").toLowerCase().equals(attributes_2.get(">").toLowerCase()) )
							System.out.println("content e1 does not match content e2 "+document_tokens1.get(token_id)+" "+document_tokens2.get(token_id));
						if( attributes_1.containsKey("sem") ){
							if( attributes_2.containsKey("sem") ) {
								sem_yes_1_yes_2++;
								// Both tokens carry sem, so they count as agreeing on presence
								// even when the types share no value, which is reported
								// separately.
								if( !compareSem(attributes_1.get("sem"), attributes_2.get("sem")) )
									System.out.println("type e1 does not match type e2 "+document_tokens1.get(token_id)+" "+document_tokens2.get(token_id));
							}else {
								System.out.println("boundary e1 not in e2 "+document_tokens1.get(token_id)+" "+document_tokens2.get(token_id));
								sem_yes_1_no_2++;
							}
						}else if( attributes_2.containsKey("sem") ) {
							sem_no_1_yes_2++;
						}else {
							sem_no_1_no_2++;
						}						
						// ids uses the same overlap rule as sem but does not enter the kappa
						// counts; ids present only in the second file are reported by the reverse
						// pass.
						if( attributes_1.containsKey("ids") ){
							if( attributes_2.containsKey("ids") ) {
								if( !compareSem(attributes_1.get("ids"), attributes_2.get("ids")) )
									System.out.println("ids e1 does not match ids e2 "+document_tokens1.get(token_id)+" "+document_tokens2.get(token_id));
							}else {
								System.out.println("ids boundary e1 not in e2 "+document_tokens1.get(token_id)+" "+document_tokens2.get(token_id));
							}
						}
					}else{
						System.out.println("e2 does not contain token "+document+" "+token_id);
					}
				}
			}else{
				System.out.println("e2 does not contain document "+document);
			}
		}
		// Kappa
		int total = sem_yes_1_yes_2 + sem_yes_1_no_2 + sem_no_1_yes_2 + sem_no_1_no_2;
		double per_no_1 = (sem_no_1_yes_2 + sem_no_1_no_2)/(double)total;
		double per_yes_1 = (sem_yes_1_yes_2 + sem_yes_1_no_2)/(double)total;
		double per_no_2 = (sem_yes_1_no_2 + sem_no_1_no_2)/(double)total;
		double per_yes_2 = (sem_yes_1_yes_2 + sem_no_1_yes_2)/(double)total;
		double chance_of_agreement = per_no_1 * per_no_2 + per_yes_1 * per_yes_2;
		double observed_agreement = (sem_yes_1_yes_2 + sem_no_1_no_2)/(double)total;
		double kappa = (observed_agreement-chance_of_agreement)/(1-chance_of_agreement);
		System.out.println("kappa: "+kappa);
		// From m2 to m1
		for( String document : model2.keySet() ){
			if( model1.containsKey(document) ){
				HashMap<String, String> document_tokens1 = model1.get(document);
				HashMap<String, String> document_tokens2 = model2.get(document);
				for( String token_id : document_tokens2.keySet() ){
					if( document_tokens1.containsKey(token_id) ){
						HashMap<String, String> attributes_1 = Xml.splitElement(new StringBuffer(document_tokens1.get(token_id)), 0);
						HashMap<String, String> attributes_2 = Xml.splitElement(new StringBuffer(document_tokens2.get(token_id)), 0);						
						if( attributes_2.containsKey("sem") ){
							if( attributes_1.containsKey("sem") ) {
								if( !compareSem(attributes_2.get("sem"), attributes_1.get("sem")) )
									System.out.println("type e2 does not match type e1 "+document_tokens2.get(token_id)+" "+document_tokens1.get(token_id));
							}else {
								System.out.println("boundary e2 not in e1 "+document_tokens2.get(token_id)+" "+document_tokens1.get(token_id));
							}
						}
						if( attributes_2.containsKey("ids") ){
							if( attributes_1.containsKey("ids") ) {
								if( !compareSem(attributes_2.get("ids"), attributes_1.get("ids")) )
									System.out.println("ids e2 does not match ids e1 "+document_tokens2.get(token_id)+" "+document_tokens1.get(token_id));
							}else {
								System.out.println("ids e2 not in e1 "+document_tokens2.get(token_id)+" "+document_tokens1.get(token_id));
							}
						}
					}else{
						System.out.println("e1 does not contain token "+document+" "+token_id);
					}
				}
			}else{
				System.out.println("e1 does not contain document "+document);
			}
		}
	}
	
	public static void main( String[] argc ) throws IOException {
		HashMap<String, HashMap<String, String>> model1 = new HashMap<String, HashMap<String, String>>();
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.clientData = model1;
		// Each file gets a fresh DfaRun over the same Dfa so its tokens land in its own map; the
		// paths come from the first two arguments.
		dfaRun.setIn(new FileInputStream(new File(argc[0])));
		dfaRun.filter();
		System.out.println("Loaded file 1");
		HashMap<String, HashMap<String, String>> model2 = new HashMap<String, HashMap<String, String>>();
		dfaRun = new DfaRun(dfa);
		dfaRun.clientData = model2;
		dfaRun.setIn(new FileInputStream(new File(argc[1])));
		dfaRun.filter();
		System.out.println("Loaded file 2");
		comparator(model1, model2);
		System.out.println("Finished the comparison");
	}

}
