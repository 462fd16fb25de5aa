package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import index.analyzer.MARAnalyzer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class RetrievePMIDTest {

	@Test
	public void printsThePmidsOfTheHitsOfEachQueryLine() throws Exception {
		IndexWriter w = new IndexWriter("/nfs/research2/textmining/Retrieval/Index", new MARAnalyzer(), true);
		String[][] docs = { { "701", "Kinase inhibitors", "They block growth." }, { "702", "Yeast", "Yeast cells grow." } };
		for (String[] d : docs) {
			Document doc = new Document();
			doc.add(new Field("PMID", d[0], Field.Store.YES, Field.Index.UN_TOKENIZED));
			doc.add(new Field("ArticleTitle", d[1], Field.Store.NO, Field.Index.TOKENIZED));
			doc.add(new Field("AbstractText", d[2], Field.Store.NO, Field.Index.TOKENIZED));
			w.addDocument(doc);
		}
		w.close();
		assertEquals("701\n702\n", TestUtil.run(RetrievePMID.class, "kinase\nyeast\n"));
		TestUtil.start(RetrievePMID.class, "7063");
		assertEquals("701\n", TestUtil.request(7063, "kinase AND growth\n"));
	}
}
