/*
 * Puts one insulin row in the term table, then checks that each id<TAB>term input line comes back
 * as id|term|found or id|term|not found.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ChemicalEntitiesTest {
	@Test
	public void looksTermsUpInBiolex() throws Exception {
		String db = "jdbc:mysql://dbhost.example/biolex2";
		// Deleting first keeps reruns from leaving duplicate insulin rows.
		TestUtil.sql(db, "dbuser", "dbpassword", "delete from term where term = ?", "insulin");
		TestUtil.sql(db, "dbuser", "dbpassword", "insert into term (id, term, uniprotid) values (?, ?, ?)", 7, "insulin", "P01308");
		assertEquals("1|insulin|found\n2|nothingase|not found\n", TestUtil.run(ChemicalEntities.class, "1\tinsulin\n2\tnothingase\n"));
	}
}
