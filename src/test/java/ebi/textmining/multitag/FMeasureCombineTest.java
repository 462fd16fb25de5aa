/*
 * Checks that FMeasureCombine adds up the per-verb scores of several score|verb files.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class FMeasureCombineTest {
	@Test
	public void addsScoresPerVerb() throws Exception {
		String f1 = Files.writeString(Files.createTempFile("fm", ""), "0.5|bind\n0.25|inhibit\n").toString();
		String f2 = Files.writeString(Files.createTempFile("fm", ""), "0.25|bind\n").toString();
		String out = TestUtil.run(FMeasureCombine.class, "", f1, f2);
		// bind is in both files: 0.5+0.25=0.75. inhibit, only in the first, keeps 0.25. The lines
		// are compared as sets because their order is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("0.75|bind", "0.25|inhibit")), new HashSet<String>(Arrays.asList(out.split("\n"))));
	}
}
