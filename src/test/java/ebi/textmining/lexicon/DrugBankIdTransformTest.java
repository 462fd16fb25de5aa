/*
 * Writes a one-line map file, then checks that a first field found in it is replaced, while an
 * unknown one is prefixed with five asterisks.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class DrugBankIdTransformTest {
	@Test
	public void rewritesTheFirstField() throws Exception {
		String map = Files.writeString(Files.createTempFile("map", ""), "BTD00071|DB00001\n").toString();
		assertEquals("DB00001|a|b\n*****XX|c|d\n", TestUtil.run(DrugBankIdTransform.class, "BTD00071|a|b\nXX|c|d\n", map));
	}
}
