package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class PubMedRetrievalTest {

	@Test
	public void countsTheCitationsThatEsearchFinds() throws Exception {
		Files.write(Paths.get("/var/lib/textmining-stub/pubmed/retrieval-quokka.xml"), ("<PubmedArticleSet>\n"
				+ "<PubmedArticle><MedlineCitation><PMID>909101</PMID><ArticleTitle>Quokka gait</ArticleTitle></MedlineCitation></PubmedArticle>\n"
				+ "<PubmedArticle><MedlineCitation><PMID>909102</PMID><ArticleTitle>Quokka diet</ArticleTitle></MedlineCitation></PubmedArticle>\n"
				+ "</PubmedArticleSet>\n").getBytes("UTF-8"));
		assertEquals("2\n1\n", TestUtil.viaStubProxy(() -> TestUtil.run(PubMedRetrieval.class, "", "quokka")
				+ TestUtil.run(PubMedRetrieval.class, "", "quokka diet")));
	}
}
