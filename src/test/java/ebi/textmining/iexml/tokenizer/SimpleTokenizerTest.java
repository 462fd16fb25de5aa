/*
 * Checks that the service splits SENT text into runs of letters (c=s), digits (c=n) and other
 * characters (c=p), tagging inside nested elements such as b.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class SimpleTokenizerTest {
	@Test
	public void tokenizesLettersDigitsAndOthers() throws Exception {
		TestUtil.start(SimpleTokenizer.class);
		assertEquals("<text><SENT><w c=\"s\">IL</w><w c=\"p\">-</w><w c=\"n\">2</w> <w c=\"p\">&amp;</w> <b><w c=\"s\">x</w></b><w c=\"p\">.</w></SENT></text>",
				TestUtil.request(TestUtil.port("SimpleTokenizer"), "<text><SENT>IL-2 &amp; <b>x</b>.</SENT></text>"));
	}
}
