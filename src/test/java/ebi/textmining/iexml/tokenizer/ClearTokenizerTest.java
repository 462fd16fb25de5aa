/*
 * Checks that the ClearTokenizer service strips the w tags inside text and keeps their words,
 * while a w tag after the text element is left untouched.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ClearTokenizerTest {
	@Test
	public void removesTokenTagsInText() throws Exception {
		TestUtil.start(ClearTokenizer.class);
		assertEquals("<text>Hi x</text><w>k</w>", TestUtil.request(TestUtil.port("ClearTokenizer"), "<text><w c=\"s\">Hi</w> <w>x</w></text><w>k</w>"));
	}
}
