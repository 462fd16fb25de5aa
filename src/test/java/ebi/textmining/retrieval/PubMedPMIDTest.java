package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class PubMedPMIDTest {

	@Test
	public void fetchesTheArticlesOfThePmidsInOneSet() throws Exception {
		String a1 = "<PubmedArticle><MedlineCitation><PMID>909201</PMID><ArticleTitle>Wombat</ArticleTitle></MedlineCitation></PubmedArticle>\n";
		String a2 = "<PubmedArticle><MedlineCitation><PMID>909202</PMID><ArticleTitle>Numbat</ArticleTitle></MedlineCitation></PubmedArticle>\n";
		Files.write(Paths.get("/var/lib/textmining-stub/pubmed/retrieval-pmid.xml"), ("<PubmedArticleSet>\n" + a1 + a2 + "</PubmedArticleSet>\n").getBytes("UTF-8"));
		assertEquals("<?xml version=\"1.0\"?>\n<!DOCTYPE PubmedArticleSet PUBLIC \"-//NLM//DTD PubMedArticle, 1st January 2006//EN\" "
				+ "\"http://www.ncbi.nlm.nih.gov/entrez/query/DTD/pubmed_060101.dtd\">\n<PubmedArticleSet>\n" + a2 + a1 + "</PubmedArticleSet>\n",
				TestUtil.viaStubProxy(() -> TestUtil.run(PubMedPMID.class, "909202\n909201\n")));
	}
}
