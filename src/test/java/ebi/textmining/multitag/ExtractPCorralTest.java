/*
 * Checks that ExtractPCorral prints a verb|protein|protein|PMID line for each hit pair in the ppi
 * tables of a citation.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ExtractPCorralTest {
	@Test
	public void printsHitPairsOfPpiTables() throws Exception {
		String out = TestUtil.run(ExtractPCorral.class, "<set><MedlineCitation><PMID>123</PMID><hitPairTable method=\"ppi\"><sent sid=\"S1\"><hp><h1>P1</h1><h2>P2</h2><verb ids=\"interact\">binds</verb></hp>"
				+ "<hp><h1>P3</h1><h2>P4</h2><verb>activates</verb></hp></sent></hitPairTable><hitPairTable method=\"other\"><sent sid=\"S2\"><hp><h1>X</h1></hp></sent></hitPairTable>"
				+ "<PMID>5</PMID></MedlineCitation></set>");
		// The verb's ids attribute is used when present, otherwise the verb text. The other-method
		// table gives nothing, and the PMID is the first one, 123, not the later 5.
		assertEquals("interact|P1|P2|123\nactivates|P3|P4|123\n", out);
	}
}
