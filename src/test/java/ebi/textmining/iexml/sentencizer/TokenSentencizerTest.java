/*
 * Starts the sentencizer on port 7011 and checks that each period token ends a sentence numbered
 * from 1, even a lone second period.
 */
package ebi.textmining.iexml.sentencizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class TokenSentencizerTest {
	@Test
	public void splitsAfterPeriods() throws Exception {
		TestUtil.start(TokenSentencizer.class, "7011");
		assertEquals("<text><s id=\"1\"><w>Hi</w> <w>.</w></s> <s id=\"2\"><w>.</w></s> <s id=\"3\"><w>Bye</w> <w>now</w></s></text>",
				TestUtil.request(7011, "<text><w>Hi</w> <w>.</w> <w>.</w> <w>Bye</w> <w>now</w></text>"));
	}
}
