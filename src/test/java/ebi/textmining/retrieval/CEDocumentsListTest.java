/*
 * Checks that CEDocumentsList reads PMIDs from standard input and prints the stored citations
 * wrapped in a PubMed article set.
 */
package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class CEDocumentsListTest {

	@Test
	public void wrapsEachStoredCitationInAPubmedArticle() throws Exception {
		// Replace into keeps the setup repeatable on reruns.
		TestUtil.sql("jdbc:mysql://medline-db.example:1551/medline1", "DB_USER", "DB_PASSWORD",
				"replace into vw_medline_xml values (909011,1,?)", "<MedlineCitation><PMID>909011</PMID></MedlineCitation>");
		// Only 909011 is inserted, and one article is expected for the two PMIDs given.
		assertEquals("<?xml version=\"1.0\"?>\n<!DOCTYPE PubmedArticleSet PUBLIC \"-//NLM//DTD PubMedArticle, 1st January 2006//EN\" "
				+ "\"http://www.ncbi.nlm.nih.gov/entrez/query/DTD/pubmed_060101.dtd\">\n<PubmedArticleSet>\n"
				+ "<PubmedArticle>\n<MedlineCitation><PMID>909011</PMID></MedlineCitation>\n</PubmedArticle>\n</PubmedArticleSet>\n",
				TestUtil.run(CEDocumentsList.class, "909011 909012\n"));
	}
}
