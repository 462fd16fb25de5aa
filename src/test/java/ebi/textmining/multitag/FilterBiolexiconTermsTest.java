package ebi.textmining.multitag;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class FilterBiolexiconTermsTest {
	static final String IN = "<s><z:uniprot fb=\"3\" ids=\"P1\" nbEntries=\"4\" nbTax=\"2\" isGenericEnzime=\"true\">kinase</z:uniprot> and "
			+ "<z:uniprot fb=\"3\" ids=\"P04637\" nbEntries=\"4\" nbTax=\"2\" isGenericEnzime=\"false\">p53</z:uniprot></s>";
	static final String OUT = "<s>kinase and <z:uniprot fb=\"3\" ids=\"P04637\" nbEntries=\"4\" nbTax=\"2\" isGenericEnzime=\"false\">p53</z:uniprot></s>";

	@Test
	public void dropsRejectedTermsOnStdinAndOverItsPort() throws Exception {
		assertTrue(TestUtil.run(FilterBiolexiconTerms.class, IN, "local").endsWith(OUT));
		TestUtil.start(FilterBiolexiconTerms.class);
		assertTrue(TestUtil.request(TestUtil.port("FilterBiolexiconHuman"), IN).endsWith(OUT));
	}
}
