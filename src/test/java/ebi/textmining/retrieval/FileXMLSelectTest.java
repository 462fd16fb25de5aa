package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class FileXMLSelectTest {

	@Test
	public void keepsEveryThousandthArticle() throws Exception {
		StringBuilder in = new StringBuilder("<PubmedArticleSet>\n");
		for (int i = 1; i <= 2001; i++) in.append("<PubmedArticle>").append(i).append("</PubmedArticle>\n");
		assertEquals("<PubmedArticle>1000</PubmedArticle><PubmedArticle>2000</PubmedArticle>",
				TestUtil.run(FileXMLSelect.class, in + "</PubmedArticleSet>\n"));
	}
}
