/*
 * Checks that TermSumStatistics sums the first tab field over lines sharing the fifth: x gets 3 +
 * 4 = 7, followed by the fourth fields A and B in input order.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class TermSumStatisticsTest {
	@Test
	public void sumsCountsPerKey() throws Exception {
		assertEquals("7|x|A|B\n", TestUtil.run(TermSumStatistics.class, "3\t.\t.\tA\tx\n4\t.\t.\tB\tx\n"));
	}
}
