/*
 * Stores one CHEBI and one other-source written form, then checks that ChemicalTermRepository
 * echoes each input line with 1 only for the CHEBI form.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ChemicalTermRepositoryTest {
	@Test
	public void marksChebiWrittenForms() throws Exception {
		String db = "jdbc:mysql://dbhost.example/termrepository";
		for (Object[] row : new Object[][] { { 90001, "CHEBI", "ethanol" }, { 90002, "OTHER", "methanol" } }) {
			// Delete, then replace, keeps one entry and one variant per number across reruns.
			TestUtil.sql(db, "dbuser", "dbpassword", "delete from variant where entry_num = ?", row[0]);
			TestUtil.sql(db, "dbuser", "dbpassword", "replace into entry (num, sourceName) values (?, ?)", row[0], row[1]);
			TestUtil.sql(db, "dbuser", "dbpassword", "insert into variant (entry_num, writtenform) values (?, ?)", row[0], row[2]);
		}
		// The first line's leading space is echoed in the output, yet that line still counts as a
		// match.
		assertEquals(" ethanol|1\nmethanol|0\n", TestUtil.run(ChemicalTermRepository.class, " ethanol\nmethanol\n"));
	}
}
