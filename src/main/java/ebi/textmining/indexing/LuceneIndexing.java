/*
 * Builds an index in an "index" folder under the JVM temp directory, falling back to "tmp", from
 * one corpus file parsed by NLMCorpusIndex. It then optimizes and closes the index and prints the
 * elapsed time.
 */
package ebi.textmining.indexing;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexWriter;

public class LuceneIndexing {

	public static void main(String[] args) throws Exception {
	    String indexDir = new StringBuilder(System.getProperty("java.io.tmpdir", "tmp")).append(System.getProperty("file.separator")).append("index").toString();
	    Analyzer analyzer = new FullTextAnalyzer();
	    // Created fresh: true replaces any index already at indexDir.
	    IndexWriter writer = new IndexWriter( indexDir, analyzer, true );
	    writer.setMergeFactor(100);
		writer.setMaxMergeDocs(1000000);
		writer.setUseCompoundFile(true);
	    
	    long startTime = System.currentTimeMillis();
	    
	    NLMCorpusIndex.index("/scratch/someuser/corpus/fulltext/pmc", "pmc.txt", writer);
	    
	    writer.optimize();
	    writer.close();
	    
	    long stopTime = System.currentTimeMillis();
	    System.out.println(new StringBuilder("Total time: ").append((stopTime - startTime)).append(" ms").toString());
	}
}
