/*
 * Filters an XML stream and, inside each text element, keeps only the z:uniprot ids that a shared
 * classifier accepts. get_text strips the element's markup, runs the tagger on the plain text and
 * gathers the PROTEIN terms it marks. get_entity then turns each id-and-term pair of the original
 * tags into a feature record in dataset. get_text scores every record and hands the accepted ids
 * to process_entity, which rewrites the tags. The frequency table, gene list, classifier and fixed
 * pmid are static and shared by all connections, while the automata and dataset belong to each
 * instance. main either serves connections over TCP or filters standard input to standard output.
 */
package ebi.textmining.multitag;

import abner.Tagger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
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
import monq.net.FilterServiceFactory;
import monq.net.FilterSvrInfo;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

import weka.core.Instance;

/**
 * Each TCP connection gets its own instance, created by the factory in main, with its own streams,
 * automata and tagger.
 */
public class ContextFilterEntity implements Service {

	/**
	 * Holds the features of one id seen with one term text inside the current text element;
	 * get_text copies them into a classifier instance.
	 */
	private class EntrezInstance {
		boolean ambiguousPhrase = false;
		boolean unambiguousText = false;
		boolean exactGeneMention = false;
		boolean nestedGeneMention = false;
		int frequencyEntrez = 0;
		int phrases = 0;
		/**
		 * Taken from the tag's fb attribute, parsed as an integer.
		 */
		int fb = 0;
		/**
		 * Count from the frequency table for the raw term text, or 0 when the term is not listed.
		 */
		int medlineFrequency = 0;
		String entrezId = null;
		String term = null;
		/**
		 * Lowercased surface forms; its size becomes the frequencyDistinct attribute.
		 */
		HashSet<String> distinctPhrases = new HashSet<String>();
	}

	private static TcpServer svr = null;
	private InputStream in = null;
	private OutputStream out = null;

	// TODO This is not a thread safe
	private static HashMap<String, Integer> medlineFrequencies = new HashMap<String, Integer>();
	/**
	 * Maps each document in the gene list to the set of ids listed for it; repeated pairs collapse
	 * in the set.
	 */
	private static HashMap<String, Set<String>> benchmark = new HashMap<String, Set<String>>();

	/**
	 * Keyed by pmid and then by "id_term". Since pmid stays "1", get_text replaces the inner map
	 * for each text element, so records never carry over from one element to the next.
	 */
	private HashMap<String, HashMap<String, EntrezInstance>> dataset = new HashMap<String, HashMap<String, EntrezInstance>>();

	private Dfa dfa = null;
	private Dfa dfaClean = null;
	private Dfa dfaProtein = null;
	private Dfa dfaProcessEntity = null;
	private Dfa dfaEntity = null;
	private static ContextClassifier classifier = new ContextClassifier();
	private static String pmid = "1";
	private Tagger tag = null;

	public ContextFilterEntity(InputStream in, OutputStream out) {

		this.in = in;
		this.out = out;

		// Load the resources
		try {
			// Only local mode builds the model here; in server mode main has built it from the
			// config, and the connections share it.
			if (classifier.instances == null)
				classifier
						.buildModel("/ebi/textmining/Web/data/context.arff");

			// TODO Remove hard code
			BufferedReader reader = new BufferedReader(new FileReader(
					"/nobackup/vol2/research/textmining/Retrieval/MedlineAnnotation/biolex_freq.txt"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] lineArray = line.split("\\|");
				// Each line is "count|term"; the first field must parse as an integer. A malformed
				// line throws, and the catch below leaves every later resource unloaded.
				medlineFrequencies.put(lineArray[1], new Integer(lineArray[0]));
			}
			reader.close();

			// TODO Remove hard code
			reader = new BufferedReader(new FileReader(
					"/ebi/textmining/someuser/corpora/EColi/training.genelist"));
			while ((line = reader.readLine()) != null) {
				// StringTokenizer treats each character of "\\|" as a delimiter, so both backslash
				// and pipe split the fields; the first two tokens are the document and the id.
				StringTokenizer tokens = new StringTokenizer(line, "\\|");
				Set<String> docEntrez = null;
				String document = tokens.nextToken();
				String entrez = tokens.nextToken();
				if (benchmark.get(document) != null) {
					docEntrez = benchmark.get(document);
				} else {
					docEntrez = new HashSet<String>();
					benchmark.put(document, docEntrez);
				}
				docEntrez.add(entrez);
			}
			reader.close();

			// Creating a Dfa
			Nfa nfa = new Nfa(Nfa.NOTHING);
			// Only text elements trigger an action, and all other input is copied unchanged.
			nfa.or(Xml.GoofedElement("text"), get_text);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

			// Clear XML
			Nfa nfaClean = new Nfa(Nfa.NOTHING);
			// Replaces every start and end tag with nothing, leaving only character content.
			nfaClean.or(Xml.STag(), new Printf(""));
			nfaClean.or(Xml.ETag(), new Printf(""));
			dfaClean = nfaClean.compile(DfaRun.UNMATCHED_COPY);

			// Getting proteins
			Nfa nfaProtein = new Nfa(Nfa.NOTHING);
			// Reuses ContextFilterPassage.get_protein, which adds each PROTEIN element's trimmed,
			// lowercased text to the run's clientData set. Reading that field first runs
			// ContextFilterPassage's static initializer, which loads its own resources and throws
			// Error if that fails.
			nfaProtein.or(Xml.GoofedElement("PROTEIN"), ContextFilterPassage.get_protein);
			dfaProtein = nfaProtein.compile(DfaRun.UNMATCHED_COPY);

			// TODO addPosition information
			// Retrieving tagged UNIPROT
			Nfa nfaEntity = new Nfa(Nfa.NOTHING);
			// The z:uniprot elements are scanned twice: this automaton collects features, and the
			// next one rewrites the tags once classification is done.
			nfaEntity.or(Xml.GoofedElement("z:uniprot"), get_entity);
			dfaEntity = nfaEntity.compile(DfaRun.UNMATCHED_COPY);

			// Filtering the entities
			Nfa nfaProcessEntity = new Nfa(Nfa.NOTHING);
			nfaProcessEntity.or(Xml.GoofedElement("z:uniprot"), process_entity);
			dfaProcessEntity = nfaProcessEntity.compile(DfaRun.UNMATCHED_COPY);

			tag = new Tagger();
		} catch (Exception e) {
			// When a step fails, the fields it and later steps would set stay null.
			e.printStackTrace();
		}
	}

	/**
	 * Loads nothing; get_entity uses it only as the outer object needed to create an
	 * EntrezInstance.
	 */
	public ContextFilterEntity() {
	}

	public static void main(String[] args) throws IOException {
		// Any argument at all selects server mode; the argument values themselves are not read.
		if (args.length > 0) { // server mode
			Map svrs = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
			FilterSvrInfo svrConf = (FilterSvrInfo) svrs
					.get("ContextFilterEntityHuman");
			int port = svrConf.port;
			// The assert is evaluated only when assertions are enabled in the JVM.
			assert (svrConf.environment.get("arff") != null);
			// Every connection shares this static model; the constructors do not rebuild it.
			if (!classifier.buildModel((String) svrConf.environment
					.get("arff")))
				throw new IOException("Cannot build the model of "
						+ svrConf.environment.get("arff"));
			System.out.println(port);
			FilterServiceFactory fsf = new FilterServiceFactory(
					new ServiceFactory() {
						public Service createService(InputStream in,
								OutputStream out, Object params)
								throws ServiceCreateException {
							return new ContextFilterEntity(in, out);
						}
					});
			try {
				svr = new TcpServer(new ServerSocket(port), fsf, 100);
				svr.setLogging(System.out);
				System.out
						.println("ContextFilterEntity listening on port: "
								+ port);
				svr.serve();
			} catch (BindException be) {
				System.out.println("The server is already up and running.");
			}
		} else { // local execution
			// In local mode the constructor builds the model from its default arff path, because
			// instances is still null.
			ContextFilterEntity c = new ContextFilterEntity(System.in,
					System.out);
			c.run();
		}
	}

	/**
	 * Always returns null, since failures are printed instead of being kept.
	 */
	public Exception getException() {
		return null;
	}

	public void run() {
		// Input passes through the main automaton; text elements are rewritten by get_text, and
		// everything else is copied to out.
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(in);
		PrintStream outpw = new PrintStream(out);
		try {
			dfaRun.filter(outpw);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// splitElement returns the element's attributes by name and its content under the key
			// ">".
			Map map = Xml.splitElement(yytext, start);

			// Tags with no ids attribute, or an empty one, add no record.
			if (map.get("ids") != null && ((String) map.get("ids")).length() > 0) {
				HashMap<String, EntrezInstance> annotation = dataset
						.get(pmid);
				String[] ids = ((String) map.get("ids"))
				.split(",");

				for (String id : ids) {
					// Example: ids="7,9" around "p53" creates the keys 7_p53 and 9_p53, and both
					// are marked ambiguous. A later "p53" tagged only 7 adds to 7_p53, raising
					// phrases to 2.
					String instance = id + "_" + map.get(">");

					EntrezInstance e = null;
					if (!annotation.containsKey(instance)) {
						e = (new ContextFilterEntity()).new EntrezInstance();
						// A missing or non-numeric fb throws NumberFormatException out of the
						// action.
						e.fb = new Integer((String) map.get("fb")).intValue();
						e.entrezId = id;
						e.term = ((String) map.get(">")).trim().toLowerCase();
						if (map.get(">") == null) {
							e.medlineFrequency = 0;
						} else if (medlineFrequencies.get(map.get(">")) != null) {
							e.medlineFrequency = medlineFrequencies
									.get(map.get(">")).intValue();
						} else {
							e.medlineFrequency = 0;
						}
						// clientData is the ABNER protein set shared from get_text. Only an exact
						// match stops the loop, so a containing term seen first does not hide it.
						for (String abnerTerm : (HashSet<String>) runner.clientData) {
							if (abnerTerm.equals(e.term)) {
								e.nestedGeneMention = true;
								e.exactGeneMention = true;
								break;
							} else if (abnerTerm.indexOf(e.term) != -1) {
								e.nestedGeneMention = true;
							}
						}
						annotation.put(instance, e);
					} else
						e = annotation.get(instance);

					// Across repeated occurrences, the same record can end up with both
					// ambiguousPhrase and unambiguousText true.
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

	private static AbstractFaAction process_entity = new AbstractFaAction() {
		// Keeps only predicted ids. With ids="1,2,3" and {2} predicted, the output is ids="2".
		// When none survive, or ids is missing, the tag is dropped and its text kept. Attributes
		// other than fb and ids are lost.
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext, start);
			// Set by get_text to the ids the classifier accepted for this text element.
			HashSet<String> entrezs = (HashSet<String>) runner.clientData;
			HashSet<String> predicted = new HashSet<String>();

			String[] ids = (map.get("ids") == null ? "" : (String) map.get("ids"))
					.split(",");
			for (String id : ids) {
				if (entrezs.contains(id))
					predicted.add(id);
			}

			// The whole matched element is deleted so that its replacement can be appended in the
			// same place.
			yytext.delete(start, yytext.length());

			if (predicted.size() != 0) {
				StringBuilder tagE = new StringBuilder(
						"<z:uniprot fb=\"").append(map.get("fb")).append(
						"\" ids=\"");
				StringBuilder idList = new StringBuilder();

				// Ids come out in HashSet iteration order, which can differ from their order in
				// the input.
				for (String id : predicted) {
					idList.append(",").append(id);
				}
				// predicted is non-empty here, so idList always begins with a comma for
				// substring(1) to drop.
				tagE.append(idList.substring(1));

				tagE.append("\">");
				yytext.append(tagE).append(map.get(">")).append(
						"</z:uniprot>");
			} else {
				yytext.append(map.get(">"));
			}
		}
	};

	private AbstractFaAction get_text = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			dataset.put(pmid, new HashMap<String, EntrezInstance>());
			Map map = Xml.splitElement(yytext, start);
			String text = (String) map.get(">");

			// Cleaning XML before running tagger
			DfaRun dfaRun = new DfaRun(dfaClean);
			// Extracting proteins from abner
			DfaRun dfaRunProtein = new DfaRun(dfaProtein);

			dfaRunProtein.clientData = new HashSet<String>();
			String textWithoutTags = null;
			try {
				// Strips the markup so the tagger sees plain text. The result is filtered a second
				// time below before being tagged.
				textWithoutTags = dfaRun.filter(text);
				String tagged = textWithoutTags;
				try {
					tagged = tag.tagSGML(dfaRun.filter(textWithoutTags));
				} catch (Exception e) {
					// If tagging fails, the untagged text is scanned, so the protein set stays
					// empty and no mention flags are set.
					System.out.println(); // TODO Do something
				}
				// Only the side effect matters here: the filtered output is discarded and the
				// PROTEIN terms are left in clientData.
				dfaRunProtein.filter(tagged);
			} catch (IOException e) {
				e.printStackTrace();
			}

			DfaRun dfaRunEntity = new DfaRun(dfaEntity);
			// get_entity reads this protein set to decide the exact and nested mention flags.
			dfaRunEntity.clientData = dfaRunProtein.clientData;

			try {
				// The original, still-tagged text is scanned only to fill dataset; the output is
				// discarded.
				dfaRunEntity.filter(text);

			} catch (IOException e) {
				e.printStackTrace();
			}
			
			HashSet<String> entrezs = new HashSet<String>();
			for (Map.Entry<String, EntrezInstance> annotation : dataset.get(pmid)
					.entrySet()) {
				EntrezInstance eInstance = annotation.getValue();
				// A 10-value instance starts with all values missing; the eight features below are
				// set and the rest stay missing.
				Instance instance = new Instance(10);
				instance.setValue(classifier.instances.attribute("fb"),
						eInstance.fb);
				instance.setValue(classifier.instances
						.attribute("frequencyDistinct"),
						eInstance.distinctPhrases.size());
				instance.setValue(classifier.instances
						.attribute("medlineFrequency"),
						eInstance.medlineFrequency);
				instance.setValue(classifier.instances.attribute("phrases"),
						eInstance.phrases);
				// Boolean features are passed as "true" or "false", which must match the nominal
				// labels in the arff header.
				instance.setValue(classifier.instances
						.attribute("ambiguousPhrase"),
						new Boolean(eInstance.ambiguousPhrase).toString());
				instance.setValue(classifier.instances
						.attribute("exactGeneMention"),
						new Boolean(eInstance.exactGeneMention).toString());
				instance.setValue(classifier.instances
						.attribute("nestedGeneMention"),
						new Boolean(eInstance.nestedGeneMention).toString());
				instance.setValue(classifier.instances
						.attribute("unambiguousText"),
						new Boolean(eInstance.unambiguousText).toString());
				instance.setDataset(classifier.instances);
				double predicted = 0.0;
				try {
					predicted = classifier.messageCl.classifyInstance(instance);
					// The result is a class index, and any index above 0 keeps the id. Because
					// entrezs holds ids rather than id-and-term keys, an id accepted through one
					// term is kept on all its tags.
					if (predicted > 0)
						entrezs.add(eInstance.entrezId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			DfaRun dfaRunProcessEntity = new DfaRun(dfaProcessEntity);
			dfaRunProcessEntity.clientData = entrezs;
			// Hide the ones that were not predicted as true
			try {
				text = dfaRunProcessEntity.filter(text);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The original text element and its attributes are replaced by a bare text element
			// around the rewritten content.
			yytext.delete(start, yytext.length());
			yytext.append("<text>").append(text).append("</text>");
		}
	};
}
