package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import index.analyzer.MARAnalyzer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class LuceneIndexSearchTest {

	@Test
	public void countsTheCitationsWithEachPhrase() throws Exception {
		IndexWriter w = new IndexWriter("/ebi/pcfarm2/textmining/Retrieval/Index", new MARAnalyzer(), true);
		String[][] docs = { { "Yeast cells", "Growth." }, { "Mouse", "Yeast grows." }, { "Rat", "Cells of yeast" } };
		for (String[] d : docs) {
			Document doc = new Document();
			doc.add(new Field("ArticleTitle", d[0], Field.Store.NO, Field.Index.TOKENIZED));
			doc.add(new Field("AbstractText", d[1], Field.Store.NO, Field.Index.TOKENIZED));
			w.addDocument(doc);
		}
		w.close();
		assertEquals("\"yeast\"|AbstractText:yeast|Abstract+Title+MeshHeadingList: 3\n"
				+ "\"yeast cells\"|AbstractText:\"yeast cells\"|Abstract+Title+MeshHeadingList: 1\n",
				TestUtil.run(LuceneIndexSearch.class, "yeast\n yeast cells\n"));
	}
}
