/*
 * Starts the BasicTokenizer service and checks its tokens inside SENT: class c (s, n or p) and the
 * rule d behind each, with e.g. found by lookup and the escaped ampersand one token with no rule.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class BasicTokenizerTest {
	@Test
	public void tokenizesWithAbbreviations() throws Exception {
		TestUtil.start(BasicTokenizer.class);
		assertEquals("<text><SENT><w d=\"rule-lookup\" c=\"s\">e.g.</w> <w d=\"rule 1\" c=\"s\">IL</w><w d=\"rule 2\" c=\"n\">-2</w> <w d=\"rule 2\" c=\"n\">3.5%</w> <w c=\"p\">&amp;</w><w d=\"rule 4\" c=\"p\">.</w></SENT></text>",
				TestUtil.request(TestUtil.port("BasicTokenizer"), "<text><SENT>e.g. IL-2 3.5% &amp;.</SENT></text>"));
	}
}
