/*
 * Checks that FilterHumanPGN keeps only the input lines whose first |-separated field appears as a
 * key in the file named by its argument.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class FilterHumanPGNTest {
	@Test
	public void keepsLinesWithAKnownFirstField() throws Exception {
		String keys = Files.writeString(Files.createTempFile("pgn", ""), "A1|x\nB2\n").toString();
		// C3 is not a key, so its line is dropped. Key lines may carry extra fields (A1|x) or none
		// (B2).
		assertEquals("A1|foo\nB2|baz\n", TestUtil.run(FilterHumanPGN.class, "A1|foo\nC3|bar\nB2|baz\n", keys));
	}
}
