/*
 * Feeds two mwt blocks holding the same p53 entry through MergeBiolexiconMWT and checks the merged
 * row.
 */
package ebi.textmining.iexml.term;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class MergeBiolexiconMWTTest {
	@Test
	public void mergesEntriesOfOnePattern() throws Exception {
		String out = TestUtil.run(MergeBiolexiconMWT.class, "<mwt><template>x%0</template><r p1=\"3\" p2=\"a\" p3=\"b\" p4=\"1\" p5=\"c\" p6=\"x\" p7=\"2\" p8=\"s\">p53</r></mwt>\n"
				+ "<mwt><template>x%0</template><r p1=\"2\" p2=\"d\" p3=\"e\" p4=\"4\" p5=\"f\" p6=\"y\" p7=\"1\" p8=\"t\">p53</r></mwt>");
		// The output has ten lines, and the merged row is the fourth.
		String[] l = out.split("\n");
		assertEquals(10, l.length);
		// p1, p4 and p7 add up (3+2, 1+4, 2+1); p2, p3, p5 and p8 join with commas; p6 keeps the
		// first value, x.
		assertEquals("<r p1=\"5\" p2=\"a,d\" p3=\"b,e\" p4=\"5\" p5=\"c,f\" p6=\"x\" p7=\"3\" p8=\"s,t\">p53</r>", l[3]);
	}
}
