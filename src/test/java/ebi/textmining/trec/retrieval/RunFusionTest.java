/*
 * Fuses two whitespace-separated run files and checks the result. Scores for the same topic and
 * document add up (1.0 + 2.0 = 3.0), lines are re-ranked by the sum, and they come out
 * tab-separated under the given run name, keeping their offsets.
 */
package ebi.textmining.trec.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class RunFusionTest {
	@Test
	public void sumsScoresOfBothRuns() throws Exception {
		String r1 = Files.writeString(Files.createTempFile("run", ""), "160 10000001 1 2.5 120 480 a\n160 10000002 2 1.0 0 100 a\n").toString();
		String r2 = Files.writeString(Files.createTempFile("run", ""), "160 10000002 1 2.0 0 100 b\n").toString();
		assertEquals("160\t10000002\t1\t3.0\t0\t100\tfused\n160\t10000001\t2\t2.5\t120\t480\tfused\n",
				TestUtil.run(RunFusion.class, "", r1, r2, "fused"));
	}
}
