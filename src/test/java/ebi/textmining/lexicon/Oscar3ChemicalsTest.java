/*
 * Checks that a chemical name becomes one line of CML and that a non-chemical is echoed unchanged.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class Oscar3ChemicalsTest {
	@Test
	public void parsesChemicalNamesToCML() throws Exception {
		String[] out = TestUtil.run(Oscar3Chemicals.class, "ethanol\nnotachemicalxyz\n").split("\n");
		// A split length of 3 means two carbon atoms, and 2 means one oxygen atom, for ethanol.
		assertTrue(out[0], out[0].startsWith("<cml xmlns=\"http://www.xml-cml.org/schema\"") && out[0].contains(">ethanol</name>")
				&& out[0].split("elementType=\"C\"").length == 3 && out[0].split("elementType=\"O\"").length == 2);
		assertTrue(out.length == 2 && out[1].equals("notachemicalxyz"));
	}
}
