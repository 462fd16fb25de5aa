package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class QbmarsPmidsTest {

	@Test
	public void readsTheCitationsAtTheirIndexedByteOffsets() throws Exception {
		Path dir = Files.createTempDirectory("medline");
		String c1 = "<MedlineCitation><PMID>601</PMID><ArticleTitle>Über cells</ArticleTitle><AbstractText>One.</AbstractText></MedlineCitation>";
		String c2 = "<MedlineCitation><PMID>602</PMID><ArticleTitle>Two</ArticleTitle></MedlineCitation>";
		String head = "<MedlineCitationSet>\n";
		Files.write(dir.resolve("m1.xml"), (head + c1 + "\n" + c2 + "\n</MedlineCitationSet>\n").getBytes("UTF-8"));
		IndexWriter w = new IndexWriter(dir.resolve("index").toString(), new WhitespaceAnalyzer(), true);
		int pos = head.length();
		for (String c : new String[] { c1, c2 }) {
			int size = c.getBytes("UTF-8").length;
			Document d = new Document();
			d.add(new Field("PMID", c.substring(23, 26), Field.Store.YES, Field.Index.UN_TOKENIZED));
			d.add(new Field("@file", "m1.xml", Field.Store.YES, Field.Index.NO));
			d.add(new Field("@pos", "" + pos, Field.Store.YES, Field.Index.NO));
			d.add(new Field("@size", "" + size, Field.Store.YES, Field.Index.NO));
			w.addDocument(d);
			pos += size + 1;
		}
		w.close();
		assertEquals("<MedlineCitationSet src=\"pmids\">\n"
				+ "<MedlineCitation><PMID>601</PMID><ArticleTitle><text>Über cells</text></ArticleTitle><AbstractText><text>One.</text></AbstractText></MedlineCitation>"
				+ "<MedlineCitation><PMID>602</PMID><ArticleTitle><text>Two</text></ArticleTitle></MedlineCitation>\n</MedlineCitationSet>\n",
				TestUtil.run(QbmarsPmids.class, "602\n999 x 601", dir.toString(), dir.resolve("index").toString()));
	}
}
