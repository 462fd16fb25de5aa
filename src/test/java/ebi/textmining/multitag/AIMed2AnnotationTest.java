/*
 * Checks that each TI and AB line becomes a MedlineCitation holding the text after the tag, with
 * prot elements turned into plain e elements, while other fields such as AD are dropped.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class AIMed2AnnotationTest {
	@Test
	public void wrapsTitleAndAbstractFields() throws Exception {
		String out = TestUtil.run(AIMed2Annotation.class, "TI - <prot>IL-2</prot> binds <prot>IL-2R</prot> .\nAB - We show <prot type=\"x\">IL-2</prot> acts.\nAD - Address\n");
		assertEquals("<MedlineCitation><text> <e>IL-2</e> binds <e>IL-2R</e> .</text></MedlineCitation>\n"
				+ "<MedlineCitation><text> We show <e>IL-2</e> acts.</text></MedlineCitation>\n", out);
	}
}
