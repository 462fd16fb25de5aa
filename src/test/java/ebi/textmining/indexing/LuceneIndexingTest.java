/*
 * Writes two citations, one per line, to a fixed input file, runs LuceneIndexing with
 * java.io.tmpdir pointed at a fresh folder, and checks the index under its index subfolder. There
 * is one document per citation, each with file, offset and length fields, and the title, PMID and
 * abstract are searchable.
 */
package ebi.textmining.indexing;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class LuceneIndexingTest {

	@Test
	public void indexesEachCitationOfThePmcFile() throws Exception {
		String c1 = "<MedlineCitation><article><front><article-meta><article-id pub-id-type=\"pmid\">333</article-id>"
				+ "<article-title>Zebrafish fins</article-title><pub-date><year>2004</year></pub-date></article-meta></front></article></MedlineCitation>";
		Files.createDirectories(Paths.get("/scratch/someuser/corpus/fulltext/pmc"));
		Files.write(Paths.get("/scratch/someuser/corpus/fulltext/pmc/pmc.txt"), (c1 + "\n<MedlineCitation><article><front><article-meta>"
				+ "<article-id pub-id-type=\"pmid\">444</article-id><abstract>Mouse teeth</abstract></article-meta></front></article></MedlineCitation>\n").getBytes());
		Path tmp = Files.createTempDirectory("lucene");
		String old = System.getProperty("java.io.tmpdir");
		// The index is expected under java.io.tmpdir, so it is redirected here, and finally
		// restores it even if the run throws.
		System.setProperty("java.io.tmpdir", tmp.toString());
		try {
			TestUtil.run(LuceneIndexing.class, "");
		} finally {
			System.setProperty("java.io.tmpdir", old);
		}
		IndexReader r = IndexReader.open(tmp.resolve("index").toString());
		assertEquals(2, r.numDocs());
		// Worked offsets: the first citation starts at 0 and is c1.length() long, and the newline
		// after it makes the second start at c1.length() + 1.
		assertEquals("/scratch/someuser/corpus/fulltext/pmc/pmc.txt 0 " + c1.length() + " " + (c1.length() + 1),
				r.document(0).get("@file") + " " + r.document(0).get("@pos") + " " + r.document(0).get("@size") + " " + r.document(1).get("@pos"));
		// Each of the three terms occurs in exactly one document.
		assertEquals("1 1 1", r.docFreq(new Term("ArticleTitle", "zebrafish")) + " " + r.docFreq(new Term("PMID", "333")) + " " + r.docFreq(new Term("AbstractText", "teeth")));
		r.close();
	}
}
