/*
 * Builds a Lucene index of 10001 documents at a fixed path, runs ClusterTopTerms with no
 * arguments, and checks the term list it prints.
 */
package ebi.textmining.clustering;

import static org.junit.Assert.assertEquals;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class ClusterTopTermsTest {

	@Test
	public void listsTheFrequentTitleAndAbstractTermsMostFrequentFirst() throws Exception {
		// The true flag creates a new index, replacing any earlier one.
		IndexWriter w = new IndexWriter("/nobackup/vol2/research/textmining/Retrieval/Index", new WhitespaceAnalyzer(), true);
		for (int i = 0; i < 10001; i++) {
			Document d = new Document();
			d.add(new Field("ArticleTitle", "cancer the P12345 42 cell", Field.Store.NO, Field.Index.TOKENIZED));
			// Even documents add rare, so it is in 5001 documents against 10001 for cell.
			d.add(new Field("AbstractText", "cell" + (i % 2 == 0 ? " rare" : ""), Field.Store.NO, Field.Index.TOKENIZED));
			d.add(new Field("MeshHeadingList", "mesh", Field.Store.NO, Field.Index.TOKENIZED));
			w.addDocument(d);
		}
		w.close();
		// Expected counts: cell 20002 (title plus abstract in each of 10001 documents) and cancer
		// 10001; the, P12345, 42, rare and mesh are absent.
		assertEquals("2\ncell/20002\ncancer/10001\ncancer / 10001\n", TestUtil.run(ClusterTopTerms.class, ""));
	}
}
