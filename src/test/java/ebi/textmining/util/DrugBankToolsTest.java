/*
 * Covers the two ways DrugBank sentences are used. DrugBankSentenceExtractor keeps, from
 * MEDLINE-style input, the sentences that mark both a drug and a UniProt protein. A second test
 * stores such a sentence through DrugBankSentencesDB and reads it back through
 * DrugBankDBProteinXML, using fixture rows 9501 to 9505 and pmid 95031 in the shared database.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

import ebi.textmining.TestUtil;

/** The DrugBank sentence tools (database druggable), each through its main. */
public class DrugBankToolsTest {
	/**
	 * The drug id is quoted with single quotes and the protein id with double quotes, so both
	 * attribute quotings pass through the tools.
	 */
	static final String SENTENCE = "<e id='drug:DB95001'>Aspirin</e> inhibits <e id=\"uniprot:P95002\">COX</e>.";

	@Test
	public void drugBankSentenceExtractorPicksSentencesNamingADrugAndAProtein() throws Exception {
		// "No drug." marks no entity and is dropped, and the kept sentence takes the PMID of its
		// citation as its pmid attribute.
		assertEquals("<s pmid=\"95031\">" + SENTENCE + "</s>\n", TestUtil.run(DrugBankSentenceExtractor.class,
				"<MedlineCitation><PMID>95031</PMID><s>No drug.</s><s>" + SENTENCE + "</s></MedlineCitation>"));
	}

	@Test
	public void drugBankSentencesDBStoresSentencesThatDrugBankDBProteinXMLLists() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:mysql://db.example:4076/druggable", "admin", "PASSWORD");
				Statement st = con.createStatement()) {
			// No sentences or drugtarget_sentence rows are inserted here, because
			// DrugBankSentencesDB writes them. The deletes clear what an earlier run stored under
			// pmid 95031 and link 9503.
			for (String sql : new String[] { "delete from drugs where id = 9501", "delete from proteins where id = 9502",
					"delete from drugtarget where id = 9503", "delete from strings where id in (9504,9505)",
					"delete from drug_string where drugbank_id = 9501", "delete from protein_string where uniprot_id = 9502",
					"delete from drugtarget_sentence where drugtarget_id = 9503", "delete from sentences where pmid = 95031",
					"insert into drugs values (9501,'DB95001')", "insert into proteins values (9502,'P95002')",
					"insert into drugtarget values (9503,9501,9502)", "insert into strings values (9504,'Aspirin'),(9505,'COX')",
					"insert into drug_string values (9501,9504,'g')", "insert into protein_string values (9502,9505)" })
				st.executeUpdate(sql);
		}
		// This must run before the protein XML is read, because it stores the sentence that the
		// assertion expects. Its own output is ignored.
		TestUtil.run(DrugBankSentencesDB.class, "<s pmid=\"95031\">" + SENTENCE + "</s>\n");
		// No drugtarget_drugbank row links 9501 and 9502, and the expected confirmed value is n.
		// Count 1 is the single stored sentence.
		assertEquals("<associations id=\"P95002\" name=\"COX\" type=\"target\">\n"
				+ "<association id=\"DB95001\" name=\"Aspirin\" confirmed=\"n\" type=\"drug\" count=\"1\">\n"
				+ "<s pmid=\"95031\">" + SENTENCE + "</s>\n</association>\n</associations>\n",
				TestUtil.run(DrugBankDBProteinXML.class, "", "P95002"));
	}
}
