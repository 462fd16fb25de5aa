package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class CEDocumentsTest {

	@Test
	public void printsTheStoredCitationOfEachPmid() throws Exception {
		String url = "jdbc:mysql://medline-db.example:1551/medline1";
		TestUtil.sql(url, "DB_USER", "DB_PASSWORD", "replace into vw_medline_xml values (909001,1,?),(909002,1,?)",
				"<MedlineCitation><PMID>909001</PMID></MedlineCitation>", "<MedlineCitation><PMID>909002</PMID></MedlineCitation>");
		assertEquals("<MedlineCitationSet>\n<MedlineCitation><PMID>909002</PMID></MedlineCitation>\n"
				+ "<MedlineCitation><PMID>909001</PMID></MedlineCitation>\n</MedlineCitationSet>\n",
				TestUtil.run(CEDocuments.class, "909002 909003\n909001\n"));
	}
}
