/*
 * Checks that TableGen adds a ppi hit-pair table to each citation, built from the proteins around
 * each verb. With the PPImarkup property set, it instead wraps the span in a PPI element.
 */
package ebi.textmining.ppi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class TableGenTest {
	@Test
	public void tablesProteinPairsOfEachVerb() throws Exception {
		String in = "<MedlineCitation><SENT sid=\"S1\"><NP_P><z:uniprot ids=\"P1\" fb=\"10\">A</z:uniprot>, <z:uniprot ids=\"P3\" fb=\"200\">C</z:uniprot></NP_P> "
				+ "<z:vppi><sur>binds</sur><lem>bind</lem></z:vppi> <NP_P><z:uniprot ids=\"P2\">B</z:uniprot></NP_P>.</SENT></MedlineCitation>";
		// Only P1 is paired with P2; C, with fb 200, gets no pair.
		assertEquals(in.replace("</M", "<hitPairTable method=\"ppi\">\n<sent sid=\"S1\">\n<hp><h1>P1</h1><h2>P2</h2><verb>bind</verb></hp>\n</sent>\n</hitPairTable>\n</M"),
				TestUtil.run(TableGen.class, in));
		// The finally clears the property so that other tests run with the default.
		System.setProperty("PPImarkup", "1");
		try {
			assertEquals(in.replace("S1\"><NP_P>", "S1\"><PPI><NP_P>").replace("</NP_P>.", "</NP_P></PPI>."), TestUtil.run(TableGen.class, in));
		} finally {
			System.clearProperty("PPImarkup");
		}
	}
}
