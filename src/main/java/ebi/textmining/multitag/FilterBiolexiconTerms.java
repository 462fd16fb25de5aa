/*
 * Runs lexicon filtering as a monq text service. Text passes through unchanged except z:uniprot
 * elements, which the shared J48 classifier judges from the term and its numeric attributes, and
 * which are stripped to plain text when rejected. Loading the class reads the Medline frequency
 * table and compiles the single Dfa. main then builds or restores the classifier from the arff
 * path named in the FilterBiolexiconHuman server configuration. With no arguments it serves each
 * TCP connection with its own instance; with any argument it filters standard input to standard
 * output once.
 */
package ebi.textmining.multitag;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.net.FilterServiceFactory;
import monq.net.FilterSvrInfo;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

import weka.core.Attribute;
import weka.core.Instance;

public class FilterBiolexiconTerms implements Service {
	

	private static HashMap<String,Integer> medlineFrequencies = new HashMap<String,Integer>();
	private static FilterBiolexiconClassifier classifier = new FilterBiolexiconClassifier();
	private static TcpServer svr = null;	
	private static Dfa dfa = null;
	/**
	 * Each instance holds its own pair of streams, while the Dfa, the frequencies and the
	 * classifier are static and shared by all.
	 */
	private InputStream in = null;
	private OutputStream out = null;

	/**
	 * Features come from the element's fb, nbTax and nbEntries attributes and the term's Medline
	 * frequency; a term absent from the table gets 0. A missing or non-numeric fb, nbTax or
	 * nbEntries throws NumberFormatException out of the callback. Synchronized, because every
	 * connection shares this action and the classifier's filter.
	 */
	private static AbstractFaAction filter_term = new AbstractFaAction() {
		@Override
		public synchronized void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement (yytext, start);
			
			int medlineFrequency = 0;
			// The element's content (key ">") is the term, used both for the frequency lookup and
			// as the string feature.
			if (medlineFrequencies.containsKey(map.get(">"))) {
				medlineFrequency = medlineFrequencies.get(map.get(">"));
			}
			  
			Instance instance = new Instance(7);  
			Attribute text = classifier.instances.attribute("term");
			instance.setValue(text, text.addStringValue(map.get(">")));
			
			Attribute fb = classifier.instances.attribute("fb");
			instance.setValue(fb, new Integer(map.get("fb")));
			
			Attribute mf = classifier.instances.attribute("medlineFrequency");
			instance.setValue(mf, medlineFrequency);
			
			Attribute nbTax = classifier.instances.attribute("nbTax");
			instance.setValue(nbTax, new Integer(map.get("nbTax")));
			
			Attribute nbEntries = classifier.instances.attribute("nbEntries");
			instance.setValue(nbEntries, new Integer(map.get("nbEntries")));
			
			Attribute isGenericEnzymeName = classifier.instances.attribute("isGenericEnzymeName");
			instance.setValue(isGenericEnzymeName, map.get("isGenericEnzime"));

			instance.setDataset(classifier.instances);
			try {classifier.filter.input(instance);classifier.filter.batchFinished();} 
			catch (Exception e) { e.printStackTrace();}
			Instance instanceString = classifier.filter.output();

			instanceString.setDataset(classifier.instancesToken);
			
			// If classification throws, predicted stays 0, the first class index, so the element
			// is kept unchanged.
			double predicted = 0;
			try { predicted = classifier.messageCl.classifyInstance(instanceString);} 
			catch (Exception e) {e.printStackTrace();}

			// a rejected term loses its markup and keeps only its text
			if (predicted >= 1.) {  
				 // The match runs to the end of the buffer, so truncating at start removes exactly
				 // this element before its content is appended back.
				 yytext.delete(start, yytext.length());
				 yytext.append(map.get(">"));
				 System.err.println("Deleted term " + map.get(">"));
			}  
		}
	};
	
	static {
		// Frequency lines are "count|term"; a repeated term keeps its last count. Any failure here
		// stops the class from loading.
		try {
			System.err.println("Loading Medline frequencies...");
			BufferedReader reader = new BufferedReader(new FileReader("/nfs/nobackup/research/textmining/Retrieval/MedlineAnnotation/biolex_freq.txt"));
			String s;
			while ((s = reader.readLine()) != null) {
				String [] ss = s.split("\\|");
				medlineFrequencies.put(ss[1], new Integer(ss[0]));
			}
			reader.close();
			System.err.println("Done!");		
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("z:uniprot"), filter_term);
			// UNMATCHED_COPY passes all text outside z:uniprot elements through to the output
			// untouched.
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			throw new Error("FilterBiolexiconTerms error!", e);
		}
	}

	public FilterBiolexiconTerms(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}
	
	public static void main(String [] args) throws IOException  {
		
		FilterSvrInfo info = ((FilterSvrInfo)FilterSvrInfo.readAll ("/ebi/textmining/Web/config").get ("FilterBiolexiconHuman"));
		int port = info.port;
		// The assertion is checked only when assertions are enabled; buildModel is the real check,
		// and a false result aborts startup with an IOException.
		assert info.environment.get ("arff") != null;
		if (!classifier.buildModel((String)info.environment.get ("arff")))
			throw new IOException("Cannot build the model of " + info.environment.get ("arff"));

		System.err.println(port);
		if (args.length == 0){
			FilterServiceFactory factory = new FilterServiceFactory(new ServiceFactory() {
				// The factory creates one FilterBiolexiconTerms per connection, bound to that
				// connection's streams.
				public Service createService(InputStream in, OutputStream out, Object params) throws ServiceCreateException {return new FilterBiolexiconTerms(in, out);}});
			try {
				// A port already in use raises BindException, which is reported as an already
				// running server rather than as an error.
				svr = new TcpServer(new ServerSocket(port), factory, 50);
				svr.setLogging(System.out);
				System.out.println("FilterBiolexiconTerms listening on port: "+port);
				svr.serve();
			}
			catch (BindException e1) {System.out.println("The server is already up and running.");}
		}
		
		else new FilterBiolexiconTerms(System.in,System.out).run();
	}
	
	/**
	 * IOExceptions inside run are only printed, and this always returns null, so the server is
	 * never told of a failure.
	 */
	public Exception getException() {return null;}

	public void run() {
	    // A fresh DfaRun per call keeps scanning state private to this stream while the compiled
	    // Dfa is shared.
	    DfaRun run = new DfaRun (dfa);
	    run.setIn(in);
	    PrintStream stream = new PrintStream(out);
		try { run.filter(stream);} 
		catch (IOException e) {e.printStackTrace();}
    }	
}
