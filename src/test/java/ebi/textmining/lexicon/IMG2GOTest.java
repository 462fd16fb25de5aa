/*
 * Checks one GO mapping result per input line: an EC number is matched, an unknown gives a blank
 * line, and a plain name also yields a partial match with 50 in place of 100.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class IMG2GOTest {
	@Test
	public void mapsTermsToGO() throws Exception {
		String in = "alcohol dehydrogenase (EC 1.1.1.1)\ncatalase\nfoo (EC 9.9.9.9)\nalcohol dehydrogenase\n";
		assertEquals("1.0|EC 1.1.1.1|GO:0004022|2|100|0|EC 1.1.1.1\n"
				+ "1.0|catalase|GO:0004096|1|100|0|catalase\n"
				+ "\n"
				+ "1.0|alcohol dehydrogenase|GO:0004022|2|100|0|alcohol dehydrogenase\n"
				+ "0.0|dehydrogenase|GO:0016491|1|50|1|alcohol dehydrogenase\n", TestUtil.run(IMG2GO.class, in));
	}
}
