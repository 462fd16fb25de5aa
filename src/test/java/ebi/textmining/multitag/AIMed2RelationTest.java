/*
 * Checks that AIMed2Relation passes a sentence through unchanged and, on the stream
 * TestUtil.stderr captures, reports one relation element for each numbered pair that has both a p1
 * and a p2 member.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class AIMed2RelationTest {
	@Test
	public void printsPairsOfEachSentence() throws Exception {
		// Pair 2 has only a p1 member, so pair 1 is the only one in the expected output.
		String sent = "<SENT sid=\"S1\"><p1 pair=\"1\"><e>IL-2</e></p1> binds <p2 pair=\"1\"><e>IL-2R</e></p2> and <p1 pair=\"2\">X</p1></SENT>";
		assertEquals("<r sid=\"S1\" id1=\"IL-2\" id2=\"IL-2R\"/>\n", TestUtil.stderr(() -> {
			assertEquals(sent, TestUtil.run(AIMed2Relation.class, "<doc>" + sent + "\n</doc>"));
			return null;
		}));
	}
}
