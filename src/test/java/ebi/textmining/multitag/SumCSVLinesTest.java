/*
 * Checks that SumCSVLines sums each column from the third one on across all rows, e.g. 1+3=4 and
 * 2+4=6.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class SumCSVLinesTest {
	@Test
	public void sumsColumnsFromTheThird() throws Exception {
		assertEquals("4;6;\n", TestUtil.run(SumCSVLines.class, "a;b;1;2\nc;d;3;4\n"));
	}
}
