/*
 * Checks lines against a file of known drug|target pairs: known lines pass unchanged, unknown
 * pairs get ==== and a line with too few fields gets ////.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class DrugBankTargetCheckTest {
	@Test
	public void marksUnknownLines() throws Exception {
		String known = Files.writeString(Files.createTempFile("dt", ""), "DB00001|P00734\n").toString();
		String out = TestUtil.run(DrugBankTargetCheck.class, "DB00001|P00734|x\nDB00001|P99999\nshort\n", known);
		assertTrue(out, out.startsWith("DB00001|P00734|x\n====DB00001|P99999\n////short|"));
	}
}
