/*
 * Reads XML text from standard input and writes it to standard output, unwrapping each z:uniprot
 * element whose term a Weka classifier predicts as positive. Other text, and negative elements,
 * are copied unchanged. The static initializer must finish first: it loads the term frequency
 * table, compiles the matcher and builds the model, all of which filter_term reads on every match.
 */
package ebi.textmining.multitag;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

import weka.core.Attribute;
import weka.core.Instance;

public class FilterBiolexiconTermsEColi {

	/**
	 * Maps term text to its frequency, filled once by the static block.
	 */
	private static HashMap<String,Integer> medlineFrequencies = new HashMap<String,Integer>();
	private static FilterBiolexiconClassifier classifier = new FilterBiolexiconClassifier();
	private static Dfa dfa = null;
	
    // Classifies each matched element and, if predicted as a positive class, replaces the element by its content
    private static AbstractFaAction filter_term = new AbstractFaAction() {
        public void invoke(StringBuffer yytext,int start,DfaRun runner) {
            Map map = Xml.splitElement(yytext,start);
        	// Terms missing from the table count as frequency 0.
        	int medlineFrequency = 0;
        	if (medlineFrequencies.containsKey(map.get(">")))
        		medlineFrequency = medlineFrequencies.get(map.get(">"));
        	
        	// Values are set by attribute name, so the model's header must define all six names
        	// used below.
        	Instance instance = new Instance(7);
        	Attribute text = classifier.instances.attribute("term");
        	// addStringValue appends the term to the string attribute's values and returns its
        	// index, which becomes the stored value.
        	instance.setValue(text, text.addStringValue((String)map.get(">")));
        	Attribute fb = classifier.instances.attribute("fb");
        	// A missing or non-numeric attribute makes the Integer constructor throw
        	// NumberFormatException.
        	instance.setValue(fb, new Integer((String)map.get("fb")));
        	Attribute mf = classifier.instances.attribute("medlineFrequency");
        	instance.setValue(mf, medlineFrequency);
        	Attribute nbTax = classifier.instances.attribute("nbTax");
        	instance.setValue(nbTax, new Integer((String)map.get("nbTax")));
        	Attribute nbEntries = classifier.instances.attribute("nbEntries");
        	instance.setValue(nbEntries, new Integer((String)map.get("nbEntries")));
        	Attribute isGenericEnzymeName = classifier.instances.attribute("isGenericEnzymeName");
        	instance.setValue(isGenericEnzymeName, (String)map.get("isGenericEnzime"));
        	instance.setDataset(classifier.instances);
        	try {
				// batchFinished is needed after input so that the filtered instance can be read
				// from output().
				classifier.filter.input(instance);
	        	classifier.filter.batchFinished();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	Instance instanceString = classifier.filter.output();
        	instanceString.setDataset(classifier.instancesToken);
        	
			// A classification failure leaves 0, so the element is kept as it was.
			double predicted = 0;
			try {
				predicted = classifier.messageCl.classifyInstance(instanceString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (predicted >= 1)
				yytext.delete(start,yytext.length()).append(map.get(">"));
        }
    };
	
	static {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/nobackup/vol2/research/textmining/Retrieval/MedlineAnnotation/biolex_freq.txt"));
			String line;
			try {
				while( (line = reader.readLine()) != null ) {
					// Each line is frequency|term; a line with no '|' throws and stops the class
					// from loading. A repeated term keeps its last frequency.
					String lineArray[] = line.split("\\|");
					medlineFrequencies.put(lineArray[1], new Integer(lineArray[0]));
				}
			} finally {
				reader.close();
			}
			
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or( Xml.GoofedElement("z:uniprot"), filter_term );
			// UNMATCHED_COPY passes all text outside z:uniprot elements through unchanged.
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
			
			if (!classifier.buildModel("/homes/jdoe/pgn_ecoli.arff"))
				throw new Exception("Cannot build the model of /homes/jdoe/pgn_ecoli.arff");
		} catch (Exception e) {
			// Wrapping the failure in an Error stops the class from loading, so main never runs.
			throw new Error("FilterBiolexiconTermsEColi error!", e);
		}
	}
	
	public static void main(String args[]) throws IOException {
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter(System.out);
	}

}
