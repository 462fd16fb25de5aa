package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class RandomSamplingTest {
	@Test
	public void drawsDistinctNumbers() throws Exception {
		String[] lines = TestUtil.run(RandomSampling.class, "", "3", "3").split("\n");
		String[] drawn = new String[3];
		for (int i = 0; i < 3; i++) {
			assertEquals(String.valueOf(i + 1), lines[i].split(" ")[0]);
			drawn[i] = lines[i].split(" ")[1];
		}
		Arrays.sort(drawn);
		assertEquals("[0, 1, 2]", Arrays.toString(drawn));
	}
}
