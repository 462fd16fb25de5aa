/*
 * Checks DrugBankDBXML against the druggable MySQL database: it should list the targets of one
 * drug as XML, with the target backed by more sentences first. The test first deletes and then
 * inserts fixture rows keyed 9401 to 9410 across the drug, protein, string, link and sentence
 * tables. It then compares the tool's whole output for accession DB94001 with one fixed document.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class DrugBankDBXMLTest {

	@Test
	public void printsTheTargetsOfADrugMostSupportedFirst() throws Exception {
		// Each delete runs before the inserts, so rows that an earlier run left behind are gone
		// before they are written again.
		try (Connection con = DriverManager.getConnection("jdbc:mysql://db.example:4076/druggable", "admin", "PASSWORD");
				Statement st = con.createStatement()) {
			for (String sql : new String[] {
					"delete from drugs where id = 9401", "delete from proteins where id in (9402,9403)",
					"delete from drugtarget where id in (9404,9405)", "delete from drugtarget_drugbank where drugbank_id = 9401",
					"delete from strings where id in (9406,9407)", "delete from drug_string where drugbank_id = 9401",
					"delete from protein_string where uniprot_id = 9402", "delete from sentences where id in (9408,9409,9410)",
					"delete from drugtarget_sentence where drugtarget_id in (9404,9405)",
					"insert into drugs values (9401,'DB94001')", "insert into proteins values (9402,'P94002'),(9403,'P94003')",
					"insert into drugtarget values (9404,9401,9403),(9405,9401,9402)", "insert into drugtarget_drugbank values (9401,9402)",
					"insert into strings values (9406,'Aspirin'),(9407,'Cyclooxygenase')", "insert into drug_string values (9401,9406,'g')",
					"insert into protein_string values (9402,9407)",
					"insert into sentences values (9408,12,'Aspirin binds it.'),(9409,11,'Aspirin inhibits Cyclooxygenase.'),(9410,13,'Other target.')",
					"insert into drugtarget_sentence values (9404,9410),(9405,9408),(9405,9409)" })
				st.executeUpdate(sql);
		}
		// P94002 has two linked sentences (9408 and 9409) and a drugtarget_drugbank row with drug
		// 9401, and it comes first with confirmed y and count 2. Its sentences are ordered by
		// pmid, so 11 comes before 12 although 9408 was inserted first. P94003 has one sentence
		// and no protein_string row, so its name is empty and confirmed is n.
		assertEquals("<associations id=\"DB94001\" name=\"Aspirin\" type=\"drug\">\n"
				+ "<association id=\"P94002\" name=\"Cyclooxygenase\" confirmed=\"y\" type=\"target\" count=\"2\">\n"
				+ "<s pmid=\"11\">Aspirin inhibits Cyclooxygenase.</s>\n<s pmid=\"12\">Aspirin binds it.</s>\n</association>\n"
				+ "<association id=\"P94003\" name=\"\" confirmed=\"n\" type=\"target\" count=\"1\">\n"
				+ "<s pmid=\"13\">Other target.</s>\n</association>\n</associations>\n",
				TestUtil.run(DrugBankDBXML.class, "", "DB94001"));
	}
}
