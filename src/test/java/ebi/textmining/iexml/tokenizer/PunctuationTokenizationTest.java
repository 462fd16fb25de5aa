/*
 * Checks that hyphen, comma and period inside s are wrapped in z:w with nested tags kept, while
 * the comma in x,y outside s is left alone.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class PunctuationTokenizationTest {
	@Test
	public void wrapsPunctuationInSentences() throws Exception {
		assertEquals("<d><s>IL<z:w>-</z:w>2<z:w>,</z:w> <b>p53</b><z:w>.</z:w></s> x,y</d>",
				TestUtil.run(PunctuationTokenization.class, "<d><s>IL-2, <b>p53</b>.</s> x,y</d>"));
	}
}
