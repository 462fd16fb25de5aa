/*
 * Builds a Lucene index from a stream of spanTREC elements, with one Lucene document per element.
 * The static initializer compiles a Dfa whose only match is a spanTREC element. main opens an
 * IndexWriter, places it in the DfaRun's clientData and filters the input file, so each match
 * calls index_span, which reads the writer back from clientData. The static count is shared across
 * all matches and only drives the progress line.
 */
package ebi.textmining.trec.indexing;

import ebi.textmining.indexing.FullTextAnalyzer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.DefaultSimilarity;

/**
 * Creates the index of the collection for further searching with Lucene.
 * 
 */

public class Indexer {
    private static Dfa dfa = null;
    /**
     * Counts every span seen, including spans whose document failed to build.
     */
    private static long count = 0;

    /**
     * In case this span matches, this closure method is triggered. It adds
     * the span as a document to the index writer held in the runner's client
     * data.
     * 
     */
    private static AbstractFaAction index_span = new AbstractFaAction() {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
	    Map map = Xml.splitElement(yytext, start);
	    try {
		Document doc = new Document();
		// The element's body, under the ">" key of the split map, is tokenized and searchable but
		// not stored.
		Field field = new Field("@content",
					(String) map.get(">"),
					Field.Store.NO,
					Field.Index.TOKENIZED,
					Field.TermVector.NO);
		doc.add(field);

		field = new Field("@pmid",
				  (String) map.get("pmid"), 
				  Field.Store.YES, 
				  Field.Index.UN_TOKENIZED,
				  Field.TermVector.NO);
		doc.add(field);
		
		// Parsing through Integer rejects a non-numeric start attribute. The exception is caught
		// below and the span is not added, although count still advances.
		field = new Field("@pos",
				  new Integer( (String) map.get("start")).toString(), 
				  Field.Store.YES, 
				  Field.Index.NO,
				  Field.TermVector.NO);
		doc.add(field);
		
		field = new Field("@size",
				  new Integer( (String) map.get("offset")).toString(), 
				  Field.Store.YES, 
				  Field.Index.NO,
				  Field.TermVector.NO);
		doc.add(field);
		
		field = new Field("@fileName",
				  (String) map.get("fileName"), 
				  Field.Store.YES, 
				  Field.Index.UN_TOKENIZED,
				  Field.TermVector.NO);
		doc.add(field);

		((IndexWriter) runner.clientData).addDocument(doc);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    // Post-increment tests the old value, so the first span prints 1, and after that every
	    // thousandth span prints 1001, 2001 and so on.
	    if (count++ % 1000 == 0)
		System.out.println("Total spans indexed: " + count);
	}
    };

    static {
	try {
	    /* indexes documents from input */
	    Nfa nfa = new Nfa(Nfa.NOTHING);

	    nfa.or(Xml.GoofedElement("spanTREC"), index_span);

	    /*
         * create the dfa -- use
         * UNMATCHED_COPY to write non-modified parts to
         * output
         */
	    dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
	} catch (Exception e) {
	    // Rethrowing as Error makes a pattern compile failure stop class loading rather than leave
	    // dfa null.
	    throw new Error("Indexer error!", e);
	}
    }

    private class TRECSimilarity extends DefaultSimilarity {
	final private float slope = 0.2f;
	final private float pivot = 300;
	
	public float tf(float freq) {
        	// Log damping: one occurrence gives 1, and ten give about 3.3.
        	return 1.0f + (float)Math.log(freq);
	}
	
	public float lengthNorm(String fieldName, int numTerms) {
		// With pivot 300 and slope 0.2 the norm is 1/(240 + 0.2n). A 300-term field gets 1/300 and
		// a 1300-term field gets 1/500.
		return 1.0f / (pivot * (1 - slope) + slope * numTerms);
        }
    }

    public static void main(String[] args) throws IOException {
	// args[0] is the spanTREC input file and args[1] the index directory. The true flag below
	// creates the index, replacing any existing one.
	String indexDir = args[1];	
	System.out.println("Loading the analyzer...");
	Analyzer analyzer = new FullTextAnalyzer();
	System.out.println("Creating the index folder");
	IndexWriter writer = new IndexWriter(indexDir, analyzer, true);
	
	/*Set our avgDocLength to 300*/
	writer.setSimilarity((new Indexer()).new TRECSimilarity());
	writer.setMergeFactor(100);
	writer.setMaxMergeDocs(1000000);
	writer.setUseCompoundFile(true);
	long startTime = System.currentTimeMillis();
	System.out.println("Index created");
	DfaRun dfaRun = new DfaRun(dfa);
	// This must be set before filter, since index_span casts clientData to IndexWriter on every
	// match.
	dfaRun.clientData = writer;
	dfaRun.setIn(new FileInputStream(new File(args[0])));
	dfaRun.filter();
	// Segments are merged once all spans are added, and close then flushes and releases the index.
	writer.optimize();
	writer.close();
	long stopTime = System.currentTimeMillis();
	System.out.println("Total time: " + (stopTime - startTime) + " ms");	
    }
}
