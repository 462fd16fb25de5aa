/*
 * Reads XML from standard input and rewrites each text element so that it holds one e element
 * listing the entrez ids a classifier accepts. get_pmid records the current PMID and opens a
 * feature map for it. get_text strips the element's markup, tags the plain text, and lets
 * get_entity fill that map from the element's e tags. It then scores every record under the
 * current PMID. All state is static: the static initializer loads the frequency table, gene list,
 * automata and tagger, and main must build the model from its first argument before filtering. A
 * PMID element has to come before the text elements that belong to it.
 */
package ebi.textmining.multitag;

import abner.Tagger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;

import weka.core.Instance;

public class ContextFilterPassage {

	/**
	 * The same feature record as in ContextFilterEntity, filled from e tags instead of z:uniprot
	 * tags.
	 */
	private class EntrezInstance {
		boolean ambiguousPhrase = false;
		boolean unambiguousText = false;
		boolean exactGeneMention = false;
		boolean nestedGeneMention = false;
		int frequencyEntrez = 0;
		int phrases = 0;
		int fb = 0;
		int medlineFrequency = 0;
		String entrezId = null;
		String term = null;
		HashSet<String> distinctPhrases = new HashSet<String>();
	}

	private static HashMap<String, Integer> medlineFrequencies = new HashMap<String, Integer>();
	private static HashMap<String, Set<String>> benchmark = new HashMap<String, Set<String>>();

	/**
	 * Entries are never removed, so records stay in place for the whole run and keep adding up
	 * across text elements that share a PMID.
	 */
	private static HashMap<String, HashMap<String, EntrezInstance>> dataset = new HashMap<String, HashMap<String, EntrezInstance>>();

	private static Dfa dfa = null;
	private static Dfa dfaClean = null;
	private static Dfa dfaProtein = null;
	private static Dfa dfaEntity = null;
	private static ContextClassifier classifier = new ContextClassifier();
	/**
	 * Stays null until the first PMID element, so a text element seen before any PMID fails with a
	 * NullPointerException.
	 */
	private static String pmid = null;
	private static Tagger tag = null;

	// The actions are declared before the static block so they are set when the automata are built
	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext, start);
			// A PMID already seen reuses its existing map, so its records keep accumulating.
			if(dataset.get(map.get(">")) == null)
				dataset.put((String)map.get(">"), new HashMap<String, EntrezInstance>());
			pmid = (String)map.get(">");
		}
	};

	
	private static AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext, start);

			if (map.get("id") != null && ((String) map.get("id")).length() > 0) {
				HashMap<String, EntrezInstance> annotation = dataset.get(pmid);
				// Entries are "prefix:id" separated by pipes. Example: id="entrez:7|entrez:9"
				// around "p53" gives the keys 7_p53 and 9_p53, and an entry without a colon
				// throws.
				String[] ids = ((String) map.get("id")).split("\\|");

				for (String id : ids) {
					String instance = id.split(":")[1]+"_"+map.get(">");

					EntrezInstance e = null;
					if (!annotation.containsKey(instance)) {
						e = (new ContextFilterPassage()).new EntrezInstance();
						e.fb = new Integer((String) map.get("fb"))
								.intValue();
						e.entrezId = id.split(":")[1];
						e.term = ((String) map.get(">")).trim().toLowerCase();
						if (map.get(">") == null)
							e.medlineFrequency = 0;
						else if (medlineFrequencies.get(map.get(">")) != null)
							e.medlineFrequency = medlineFrequencies
									.get(map.get(">")).intValue();
						else
							e.medlineFrequency = 0;
						// clientData holds trimmed lowercase ABNER proteins. Only an exact match
						// ends the loop, so a containing term seen first does not hide it.
						for(String abnerTerm: (HashSet<String>)runner.clientData){
							if(abnerTerm.equals(e.term)){
								e.nestedGeneMention = true;
								e.exactGeneMention = true;
								break;
							}else if(abnerTerm.indexOf(e.term)!=-1){
								e.nestedGeneMention = true;
							}
						}
						annotation.put(instance, e);
					} else
						e = annotation.get(instance);

					if (ids.length > 1)
						// Ambiguous, one term tagged with multiple IDs
						e.ambiguousPhrase = true;
					if (ids.length == 1)
						// Unambiguous, one term with only one ID
						e.unambiguousText = true;
					e.phrases++;
					e.distinctPhrases.add(((String) map.get(">")).toLowerCase());
				}
			}
		}
	};
	
	/**
	 * Package-visible so that ContextFilterEntity can use it as well; the runner's clientData must
	 * already hold a Set.
	 */
	static AbstractFaAction get_protein = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext, start);
			((Set<String>)runner.clientData).add(((String) map.get(">")).trim().toLowerCase());
		}
	};
	
	
	private static AbstractFaAction get_text = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext, start);
			String text = (String) map.get(">");

			// Cleaning XML before running tagger
			DfaRun dfaRun = new DfaRun(dfaClean);
			// Extracting proteins from abner
			DfaRun dfaRunProtein = new DfaRun(dfaProtein);
			
			dfaRunProtein.clientData = new HashSet<String>();
			String textWithoutTags = null;
			try {
				textWithoutTags = dfaRun.filter(text);
				// The tagged output is scanned only to collect PROTEIN terms, and the filtered
				// result is discarded.
				dfaRunProtein.filter(tag.tagSGML(dfaRun.filter(textWithoutTags)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Setting as client data the proteins returned by Abner
			DfaRun dfaRunEntity = new DfaRun(dfaEntity);
			dfaRunEntity.clientData = dfaRunProtein.clientData;
			try {
				// Scanning the original text fills the current PMID's map; the output is
				// discarded.
				dfaRunEntity.filter(text);
			} catch (IOException e) {
				e.printStackTrace();
			}

			HashSet<String> entrezs = new HashSet<String>();
			// Scores every record under the current PMID, including those left by earlier text
			// elements with the same PMID.
			for (Map.Entry<String, EntrezInstance> annotation : dataset.get(pmid)
					.entrySet()) {
				EntrezInstance eInstance = annotation.getValue();
				Instance instance = new Instance(10);
				instance.setValue(classifier.instances.attribute("fb"),
						eInstance.fb);
				instance.setValue(classifier.instances
						.attribute("frequencyDistinct"), eInstance.distinctPhrases.size());
				instance.setValue(classifier.instances
						.attribute("medlineFrequency"),
						eInstance.medlineFrequency);
				instance.setValue(classifier.instances.attribute("phrases"),
						eInstance.phrases);
				instance.setValue(classifier.instances
						.attribute("ambiguousPhrase"), new Boolean(
						eInstance.ambiguousPhrase).toString());
				instance.setValue(classifier.instances
						.attribute("exactGeneMention"), new Boolean(
						eInstance.exactGeneMention).toString());
				instance.setValue(classifier.instances
						.attribute("nestedGeneMention"), new Boolean(
						eInstance.nestedGeneMention).toString());
				instance.setValue(classifier.instances
						.attribute("unambiguousText"), new Boolean(
						eInstance.unambiguousText).toString());
				instance.setDataset(classifier.instances);
				double predicted = 0.0;
				try {
					predicted = classifier.messageCl.classifyInstance(instance);
					
					// Any class index above 0 accepts the id.
					if (predicted > 0)
						entrezs.add(eInstance.entrezId);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Example: with accepted ids {7, 9}, the tag becomes id="entrez:7|entrez:9" in HashSet
			// order, and with none it becomes id="".
			StringBuilder tagE = new StringBuilder("<e id=\"");
			if (entrezs.size() > 0) {
				StringBuilder ids = new StringBuilder();
				for(String id: entrezs){
					ids.append("|entrez:").append(id);
				}
				tagE.append(ids.substring(1));
			}
			tagE.append("\" grp=\"CHEM\">");
			yytext.delete(start, yytext.length());
			// The output wraps the tag-stripped text, so the original e tags and any other inner
			// markup are dropped.
			yytext.append("<text>").append(tagE).append(textWithoutTags).append("</e>").append("</text>");
		}
	};

	static {
		// Load the resources
		try {
			// Loaded once at class load. A failure stops the class from loading.
			BufferedReader reader = new BufferedReader(new FileReader(
					"/ebi/pcfarm2/textmining/Retrieval/MedlineAnnotation/biolex_freq.txt"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] lineArray = line.split("\\|");
				// Each line is "count|term", the same format ContextFilterEntity reads.
				medlineFrequencies.put(lineArray[1], new Integer(lineArray[0]));
			}
			reader.close();

			reader = new BufferedReader(
					new FileReader(
							"/ebi/textmining/someuser/corpus/BioCreative2/bc2normal.1.4/biocreative2normalization/trainingData/training.genelist"));
			while ((line = reader.readLine()) != null) {
				// Splits on whitespace, and the first two tokens are the document and the id. A
				// line with fewer than two tokens throws, which fails the class load.
				StringTokenizer tokens = new StringTokenizer(line);
				Set<String> docEntrez = null;
				String document = tokens.nextToken();
				String entrez = tokens.nextToken();
				if (benchmark.get(document) != null)
					docEntrez = benchmark.get(document);
				else {
					docEntrez = new HashSet<String>();
					benchmark.put(document, docEntrez);
				}
				docEntrez.add(entrez);
			}
			reader.close();

			// Creating a Dfa
			Nfa nfa = new Nfa(Nfa.NOTHING);
			// PMID must match before text so that pmid is set when get_text runs, and other input
			// is copied unchanged.
			nfa.or(Xml.GoofedElement("PMID"), get_pmid);
			
			nfa.or(Xml.GoofedElement("text"), get_text);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

			// Clear XML
			Nfa nfaClean = new Nfa(Nfa.NOTHING);
			nfaClean.or(Xml.STag(), new Printf(""));
			nfaClean.or(Xml.ETag(), new Printf(""));
			dfaClean = nfaClean.compile(DfaRun.UNMATCHED_COPY);

			// Getting proteins
			Nfa nfaProtein = new Nfa(Nfa.NOTHING);
			nfaProtein.or(Xml.GoofedElement("PROTEIN"), get_protein);
			dfaProtein = nfaProtein.compile(DfaRun.UNMATCHED_COPY);
			
			// TODO addPosition information
			// Retrieving tagged entities
			Nfa nfaEntity = new Nfa(Nfa.NOTHING);
			nfaEntity.or(Xml.GoofedElement("e"), get_entity);
			dfaEntity = nfaEntity.compile(DfaRun.UNMATCHED_COPY);

			tag = new Tagger();
		} catch (Exception e) {
			throw new Error("ContextFilterPassage error!", e);
		}
	}

	/**
	 * Used only as the outer object that get_entity needs to create an EntrezInstance.
	 */
	public ContextFilterPassage() {
	}

	public static void main(String[] args) throws IOException {
		// args[0] is the model file and is required; building the model must succeed before any
		// text is scored.
		if (!classifier.buildModel(args[0]))
			throw new IOException("Cannot build the model of " + args[0]);

		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter(System.out);
	}
}
