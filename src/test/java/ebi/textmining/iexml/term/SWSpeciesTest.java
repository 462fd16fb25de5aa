/*
 * Feeds two flat-file entries, each ended by //, and checks that each gives one accession|taxon
 * line taken from its AC and OX lines.
 */
package ebi.textmining.iexml.term;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class SWSpeciesTest {
	@Test
	public void mapsAccessionsToTaxon() throws Exception {
		String in = "ID   A_HUMAN\nAC   P12345;\nOX   NCBI_TaxID=9606;\n//\nID   B_MOUSE\nAC   P99999;\nOX   NCBI_TaxID=10090;\n//\n";
		assertEquals("P12345|9606\nP99999|10090\n", TestUtil.run(SWSpecies.class, in));
	}
}
