/*
 * Checks that AIMedVerbEvaluation, given a gold file and a prediction file, prints their totals,
 * per-verb scores and the gold relations that were not found.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class AIMedVerbEvaluationTest {
	@Test
	public void scoresPredictionsPerVerb() throws Exception {
		String gold = Files.writeString(Files.createTempFile("gold", ""), "<r sid=\"S1\" id1=\"IL-2\" id2=\"IL-2R\"/>\n<r sid=\"S2\" id1=\"A\" id2=\"B\"/>\n").toString();
		String pred = Files.writeString(Files.createTempFile("pred", ""), "<r sid=\"S1\" v=\"bind\" id1=\"IL-2R\" id2=\"IL-2\"/>\n<r sid=\"S1\" v=\"bind\" id1=\"IL-2\" id2=\"X\"/>\n").toString();
		// The swapped-id S1 prediction matches gold and the X prediction does not. That gives 50.0
		// and 100.0, and 66.67 = 2*50*100/150. The unmatched gold S2 relation is listed last.
		assertEquals("2 2\n66.66666666666666|bind|2|2|50.0|100.0\nS2/A/B/\n", TestUtil.run(AIMedVerbEvaluation.class, "", gold, pred));
	}
}
