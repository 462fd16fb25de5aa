/*
 * Checks that the PunctuationTokenizer service returns already tokenized text unchanged, including
 * the comma and the untagged word.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class PunctuationTokenizerTest {
	@Test
	public void passesTextThrough() throws Exception {
		TestUtil.start(PunctuationTokenizer.class);
		assertEquals("<text><w c=\"s\">Hi</w>, x</text>", TestUtil.request(TestUtil.port("PunctuationTokenizer"), "<text><w c=\"s\">Hi</w>, x</text>"));
	}
}
