/*
 * Builds a two-document corpus, indexes its spans with Indexer and starts LuceneRetrieval as a
 * server on the configured port. It then sends one query and checks the reply: the request echoed,
 * then one scored line per span, with the document sharing the query's words ranked first. Finally
 * it checks that failing queries do not pile up open file descriptors.
 */
package ebi.textmining.trec.retrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import ebi.textmining.TestUtil;
import ebi.textmining.trec.indexing.Indexer;

public class LuceneRetrievalTest {
	@Test
	public void retrievesSpansForTheQuery() throws Exception {
		Path corpus = Files.createTempDirectory("corpus");
		// Only d0 holds PrnP and mad cow disease, while d1 shares just the word disease; the
		// repeated filler gives both spans some length.
		String[] text = { "Prion protein PrnP is the agent of mad cow disease. " + "Cattle feed was studied in detail. ".repeat(8),
				"Heart disease is common. " + "Blood pressure was measured in adults. ".repeat(8) };
		StringBuilder spans = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			Files.writeString(corpus.resolve("d" + i + ".html"), "<p>" + text[i] + "</p>");
			// start is 3, the length of "<p>", so the span begins right after the tag. offset is
			// the text length, for d0 52 + 8 × 35 = 332.
			spans.append("<spanTREC pmid=\"1000000" + i + "\" fileName=\"d" + i + ".html\" start=\"3\" offset=\"" + text[i].length() + "\">" + text[i] + "</spanTREC>\n");
		}
		String index = Files.createTempDirectory("index").toString();
		// Indexer gets empty standard input, then the spans file and the index directory as
		// arguments.
		TestUtil.run(Indexer.class, "", Files.writeString(Files.createTempFile("spans", ".xml"), spans).toString(), index);
		int port = TestUtil.port("TRECRetrieval");
		TestUtil.start(LuceneRetrieval.class, index, corpus.toString(), "" + port);
		String request = "<Q><OriginalQuery>What is the role of PrnP in mad cow disease?</OriginalQuery></Q>";
		String response = TestUtil.request(port, request);
		assertTrue(response, response.startsWith(request));
		String[] out = response.substring(request.length()).split("\n");
		assertEquals(2, out.length);
		double[] score = new double[2];
		for (int i = 0; i < 2; i++) {
			// The request side says offset and the reply says size for the same length; the score
			// sits between the quotes after this prefix.
			String span = "<spanTREC pmid=\"1000000" + i + "\" fileName=\"d" + i + ".html\" start=\"3\" size=\"" + text[i].length() + "\" score=\"";
			assertTrue(out[i], out[i].startsWith(span) && out[i].endsWith("\"><text>" + text[i] + "</text></spanTREC>"));
			score[i] = Double.parseDouble(out[i].substring(span.length(), out[i].indexOf('"', span.length())));
		}
		// d1 must still score above zero because it shares disease with the query.
		assertTrue(out[0] + out[1], score[0] > score[1] && score[1] > 0);
		// a query that fails to parse leaves no index file open
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 5; i++)
			TestUtil.request(port, "<Q><OriginalQuery>PrnP (prion</OriginalQuery></Q>");
		// If each of the five failing requests leaked one descriptor, the count would grow by
		// five.
		assertTrue(new File("/proc/self/fd").list().length < open + 5);
	}
}
