/*
 * Starts the tokenizer on port 7009 and checks that IL-2 stays one token, 's is a word, e.g. is
 * found by lookup and the final period splits from 3.5%.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class PiotrTokenizerTest {
	@Test
	public void keepsHyphenatedWordsWhole() throws Exception {
		TestUtil.start(PiotrTokenizer.class, "7009");
		assertEquals("<text><w d=\"rule 1\" c=\"s\">IL-2</w> <w d=\"rule-lookup\" c=\"s\">e.g.</w> <w d=\"rule 6\" c=\"s\">'s</w> <w d=\"rule 5\" c=\"p\">&amp;</w> <w d=\"rule 2\" c=\"n\">3.5%</w><w d=\"rule 4\" c=\"p\">.</w></text>",
				TestUtil.request(7009, "<text>IL-2 e.g. 's &amp; 3.5%.</text>"));
	}
}
