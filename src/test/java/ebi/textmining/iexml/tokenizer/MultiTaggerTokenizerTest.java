/*
 * Checks that each token in text becomes a z:w with document_id built from the PMID and the text
 * block number, and a six-digit token_id that restarts in each block.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class MultiTaggerTokenizerTest {
	@Test
	public void numbersTokensPerDocumentAndBlock() throws Exception {
		TestUtil.start(MultiTaggerTokenizer.class);
		// The space before = is part of the expected output.
		String w = "<z:w document_id =\"123_";
		// A token inside an e element copies its id, while the escaped ampersand and the period
		// stay untagged.
		assertEquals("<PubmedArticle><PMID>123</PMID><text>" + w + "1\" token_id=\"000001\" c=\"s\">Hi</z:w> <e id=\"a&amp;b\">" + w
				+ "1\" token_id=\"000002\" id=\"a&amp;b\" c=\"n\">42</z:w></e> &amp;.</text><text>" + w + "2\" token_id=\"000001\" c=\"s\">x</z:w></text></PubmedArticle>",
				TestUtil.request(TestUtil.port("MultiTaggerTokenizer"), "<PubmedArticle><PMID>123</PMID><text>Hi <e id=\"a&amp;b\">42</e> &amp;.</text><text>x</text></PubmedArticle>"));
	}
}
