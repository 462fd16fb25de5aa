/*
 * Checks that AIMed2VerbRelation echoes its input and reports one relation per verb or noun group
 * in the sentence, each naming the sentence's two proteins.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class AIMed2VerbRelationTest {
	@Test
	public void pairsProteinsPerVerbGroup() throws Exception {
		String in = "<SENT sid=\"S1\"><p1 pair=\"1\"><e>IL-2</e></p1> <c c=\"v\" l=\"fail\">fails</c> to <c c=\"v\" l=\"bind\">bind</c> <e>IL-2R</e> in <c c=\"n\" l=\"cell\">cells</c></SENT>\n";
		// The verbs fail and bind, with the word "to" between them, form the single group "fail to
		// bind". The noun cell after "in" gives a second relation for the same protein pair.
		assertEquals("<r sid=\"S1\" v=\"fail to bind\" id1=\"IL-2\" id2=\"IL-2R\"/>\n"
				+ "<r sid=\"S1\" v=\"cell\" id1=\"IL-2\" id2=\"IL-2R\"/>\n", TestUtil.stderr(() -> {
			assertEquals(in, TestUtil.run(AIMed2VerbRelation.class, in));
			return null;
		}));
	}
}
