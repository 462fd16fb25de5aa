package ebi.textmining.retrieval;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import ebi.textmining.TestUtil;
import ebi.textmining.indexing.FullTextIndexing;

public class FullTextRetrievalTest {

	@Test
	public void findsTheParagraphsThatHoldEveryWordUpToTheLimit() throws Exception {
		Path dir = Files.createTempDirectory("fulltext");
		String p = "Kinase signalling controls cell growth in yeast. ".repeat(8);
		Files.write(dir.resolve("a.nxml"), ("<article><front><article-meta><article-id pub-id-type=\"pmid\">111</article-id>"
				+ "</article-meta></front><body><p>" + p + "</p><p>" + "Yeast divide. ".repeat(25) + "</p></body></article>").getBytes("UTF-8"));
		TestUtil.run(FullTextIndexing.class, "", dir.toString(), ".*\\.nxml", dir.resolve("index").toString());
		TestUtil.start(FullTextRetrieval.class, "7062", dir.resolve("index").toString());
		String hits = TestUtil.request(7062, "kinase yeast\n");
		assertTrue(hits, hits.matches("<span pmid=\"111\" fileName=\"" + dir.resolve("a.nxml") + "\" score=\"[0-9.]+\"><text>" + p + "</text></span>\n"));
		assertTrue(TestUtil.request(7062, "?limit=1\nyeast\n").split("\n").length == 1);
		assertTrue(TestUtil.request(7062, "zebra\n").equals("<error>No results for zebra</error>"));
		// a query that fails to parse leaves no index file open
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 5; i++)
			TestUtil.request(7062, "(yeast\n");
		assertTrue(new File("/proc/self/fd").list().length < open + 5);
	}
}
