/*
 * Checks that Uniprot2EntrezClean keeps tags with a non-empty id and strips the others down to
 * their text.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class Uniprot2EntrezCleanTest {
	@Test
	public void dropsTagsWithoutId() throws Exception {
		assertEquals("<e id=\"entrez:672\" grp=\"CHEM\">BRCA1</e> x y",
				TestUtil.run(Uniprot2EntrezClean.class, "<e id=\"entrez:672\" grp=\"CHEM\">BRCA1</e> <e id=\"\" grp=\"CHEM\">x</e> <e>y</e>"));
	}
}
