package ebi.textmining.trec.indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class IndexerTest {
	@Test
	public void indexesSpans() throws Exception {
		String spans = Files.writeString(Files.createTempFile("spans", ".xml"),
				"<spanTREC pmid=\"10000001\" fileName=\"d1.html\" start=\"9\" offset=\"11\">The <b>prion</b> protein.</spanTREC>\n"
				+ "<spanTREC pmid=\"10000002\" fileName=\"d2.html\" start=\"0\" offset=\"5\">Other text.</spanTREC>\n").toString();
		String index = Files.createTempDirectory("index").toString();
		String out = TestUtil.run(Indexer.class, "", spans, index);
		assertTrue(out, out.startsWith("Loading the analyzer...\nCreating the index folder\nIndex created\n") && out.contains("Total time: "));
		IndexReader reader = IndexReader.open(index);
		assertEquals(2, reader.numDocs());
		TopDocs hits = new IndexSearcher(reader).search(new TermQuery(new Term("@content", "prion")), null, 10);
		assertEquals(1, hits.totalHits);
		Document doc = reader.document(hits.scoreDocs[0].doc);
		assertEquals("10000001 9 11 d1.html", doc.get("@pmid") + " " + doc.get("@pos") + " " + doc.get("@size") + " " + doc.get("@fileName"));
		reader.close();
	}
}
