/*
 * Checks that Uniprot2Entrez maps uniprot ids in e tags to entrez ids and leaves other ids alone.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class Uniprot2EntrezTest {
	@Test
	public void mapsProteinIds() throws Exception {
		// The two uniprot ids yield one entrez id, an unmapped id leaves id empty, and the species
		// id stays as it is.
		assertEquals("<e id=\"entrez:672\" grp=\"CHEM\">BRCA1</e> <e id=\"\" grp=\"CHEM\">x</e> <e id=\"species:9606\" grp=\"LIVB\">man</e>",
				TestUtil.run(Uniprot2Entrez.class, "<e id=\"uniprot:P38398|uniprot:Q99999\" grp=\"CHEM\">BRCA1</e> <e id=\"uniprot:Q1\" grp=\"CHEM\">x</e> "
						+ "<e id=\"species:9606\" grp=\"LIVB\">man</e>"));
	}
}
