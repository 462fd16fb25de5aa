/*
 * Writes a Lucene paragraph index of seven identical "protein binding" documents at the fixed path
 * that TokenStatistics reads, replacing any index already there. It then checks which tokens of a
 * small article are printed with their idf weight.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.junit.Test;

import ebi.textmining.TestUtil;
import ebi.textmining.indexing.FullTextAnalyzer;

public class TokenStatisticsTest {
	/**
	 * Kinase occurs twice in the read parts of the article (in s and in b), so its score 5.8918 is
	 * count 2 times idf 2.9459. The text inside p is not read.
	 */
	@Test
	public void printsTheRareTokensWeightedByIdf() throws Exception {
		// the paragraph index (as indexing/FullTextIndexing writes it) at the path TokenStatistics reads
		IndexWriter writer = new IndexWriter("/nobackup/vol2/research/textmining/fulltext/pmc/xml/index", new FullTextAnalyzer(), true);
		// Seven documents make the document count N = 7 in the idf formula.
		for (int i = 0; i < 7; i++) {
			Document doc = new Document();
			// The field is indexed but not stored, because only its terms feed the document
			// frequencies.
			doc.add(new Field("@paragraph", "protein binding", Field.Store.NO, Field.Index.TOKENIZED));
			writer.addDocument(doc);
		}
		// Closing the writer commits the index before TokenStatistics opens it.
		writer.close();
		// idf(kinase) = 1 + ln(7 / 1) > 2.9; idf(protein) = 1 + ln(7 / 8)
		assertEquals("5.891820430755615|2|2.9459102153778076|kinase\n",
				TestUtil.run(TokenStatistics.class, "<article><s>kinase <b>kinase</b></s><td>protein</td><p>skipped</p></article>"));
	}
}
