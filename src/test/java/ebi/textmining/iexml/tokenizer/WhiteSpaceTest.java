/*
 * Checks that the WhiteSpace service wraps whitespace-separated runs in w only inside text,
 * keeping the exact spacing and any attached punctuation.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class WhiteSpaceTest {
	@Test
	public void marksWhitespaceSeparatedRuns() throws Exception {
		TestUtil.start(WhiteSpace.class);
		assertEquals("<a>x y</a><text><w>Hello</w>  <w>world.</w></text>", TestUtil.request(TestUtil.port("WhiteSpace"), "<a>x y</a><text>Hello  world.</text>"));
		// Runs also split at element boundaries, so cd and e are separate tokens and p53 is tagged
		// inside its e element.
		assertEquals("<text><w>ab</w> <w>cd</w><x><w>e</w></x> <e id=\"1\"><w>p53</w></e></text>",
				TestUtil.request(TestUtil.port("WhiteSpace"), "<text>ab cd<x>e</x> <e id=\"1\">p53</e></text>"));
	}
}
