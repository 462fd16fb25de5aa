/*
 * Checks that AIMed2Verb flattens each tok element to its surface text and wraps verbs (lem cat v)
 * in a c element that carries the lemma.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class AIMed2VerbTest {
	@Test
	public void marksVerbsAndFlattensTokens() throws Exception {
		String out = TestUtil.run(AIMed2Verb.class, "<SENT>\n<tok>\n <sur>IL-2</sur>\n <lem cat=\"n\">IL-2</lem>\n</tok>\n<tok>\n <sur>binds</sur>\n <lem cat=\"v\" tense=\"01\">bind</lem>\n</tok>\n</SENT>");
		// The whitespace of the removed tok and lem markup is kept, so the expected text holds
		// those spaces and blank lines.
		assertEquals("<SENT> \n IL-2\n \n <c c=\"v\" l=\"bind\">binds</c>\n\n</SENT>", out);
	}
}
