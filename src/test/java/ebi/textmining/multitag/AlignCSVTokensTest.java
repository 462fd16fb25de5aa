/*
 * Checks AlignCSVTokens on two semicolon rows, keeping each row's first two fields and rewriting
 * its numeric columns.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class AlignCSVTokensTest {
	@Test
	public void compressesZeroColumns() throws Exception {
		String out = TestUtil.run(AlignCSVTokens.class, "s1;x;0;1;0;0;2;0\ns2;y;0;0;0;0;1;0\n");
		assertEquals("s1;x;1;1;2;0;\ns2;y;1;0;2;1;\n", out);
	}
}
