/*
 * Writes two articles to a temp folder, runs FullTextIndexing with the folder, a file pattern and
 * an index path, and checks that the index holds one document for the matching file's long
 * paragraph, with its PMID and date.
 */
package ebi.textmining.indexing;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class FullTextIndexingTest {

	@Test
	public void indexesEachLongParagraphWithTheArticleFields() throws Exception {
		Path dir = Files.createTempDirectory("fulltext");
		// Eight copies make the paragraph long, while the short paragraph is expected to be left
		// out.
		String p = "Kinase signalling controls cell growth in yeast. ".repeat(8);
		Files.write(dir.resolve("a.nxml"), ("<article><front><article-meta><article-id pub-id-type=\"pmid\">111</article-id>"
				+ "<pub-date><year>2004</year></pub-date><pub-date pub-type=\"epub\">2005</pub-date></article-meta></front>"
				+ "<body><p>" + p + "</p><p>short</p></body></article>").getBytes("UTF-8"));
		// b.txt does not match the .nxml pattern, so it adds no document.
		Files.write(dir.resolve("b.txt"), ("<article><body><p>" + p + "</p></body></article>").getBytes("UTF-8"));
		String out = TestUtil.run(FullTextIndexing.class, "", dir.toString(), ".*\\.nxml", dir.resolve("index").toString());
		// Only the start of the progress line, up to "by ", is compared.
		assertEquals("File " + dir.resolve("a.nxml") + " has been processed by ", out.substring(0, out.indexOf("by ") + 3));
		IndexReader r = IndexReader.open(dir.resolve("index").toString());
		assertEquals(1, r.numDocs());
		// PubDate is the epub value 2005, not the year 2004.
		assertEquals("111|2005|" + p, r.document(0).get("PMID") + "|" + r.document(0).get("PubDate") + "|" + r.document(0).get("@paragraph"));
		// The paragraph is indexed as lowercase terms, so kinase is found in exactly one document.
		assertEquals(1, r.docFreq(new Term("@paragraph", "kinase")));
		r.close();
	}
}
