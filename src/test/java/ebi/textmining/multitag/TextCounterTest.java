/*
 * Checks that TextCounter numbers text elements in order through a document attribute, replacing
 * any attributes already there.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class TextCounterTest {
	@Test
	public void numbersTexts() throws Exception {
		assertEquals("<d><text document=\"1\">a</text><text document=\"2\">b</text></d>",
				TestUtil.run(TextCounter.class, "<d><text id=\"x\">a</text><text>b</text></d>"));
	}
}
