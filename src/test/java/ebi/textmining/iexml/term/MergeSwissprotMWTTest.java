/*
 * Checks that two p53 rows in one block merge on output line four, with p1 summing 3+1 to 4 and p2
 * joining a and b.
 */
package ebi.textmining.iexml.term;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class MergeSwissprotMWTTest {
	@Test
	public void mergesEntriesOfOnePattern() throws Exception {
		String out = TestUtil.run(MergeSwissprotMWT.class, "<mwt><template>x%0</template><r p1=\"3\" p2=\"a\">p53</r><r p1=\"1\" p2=\"b\">p53</r></mwt>");
		assertEquals("<r p1=\"4\" p2=\"a,b\">p53</r>", out.split("\n")[3]);
	}
}
