/*
 * Feeds SpanBooster alternating query and span lines. It expects a span's score raised by 0.2
 * divided by its size when the span shares an annotation with the query above it, and all other
 * text unchanged.
 */
package ebi.textmining.trec.retrieval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class SpanBoosterTest {
	@Test
	public void boostsSpansSharingQueryAnnotations() throws Exception {
		// Span 1 shares mesh id D016643, and span 2's tree number C10.228 lies under the query's
		// C10. The third query has no annotation, so score 3.0 stays.
		String in = "<OriginalQuery>PrnP <z:mesh ids='D016643'>mad cow disease</z:mesh></OriginalQuery>\n"
				+ "<spanTREC pmid=\"1\" size=\"500\" score=\"2.0\"><text>the <z:mesh ids='D000001,D016643'>BSE</z:mesh> agent</text></spanTREC>\n"
				+ "<OriginalQuery><z:type treeNumber='C10'>nervous disease</z:type></OriginalQuery>\n"
				+ "<spanTREC pmid=\"2\" size=\"400\" score=\"1.0\"><text><z:mesh ids='D1' treeNumber='C10.228'>BSE</z:mesh></text></spanTREC>\n"
				+ "<OriginalQuery>no annotation</OriginalQuery>\n"
				+ "<spanTREC pmid=\"3\" size=\"400\" score=\"3.0\"><text>x</text></spanTREC>\n";
		// For example 2.0 + 0.2 / 500 = 2.0004 and 1.0 + 0.2 / 400 = 1.0005, written as Java
		// prints doubles.
		String out = in.replace("score=\"2.0\"", "score=\"" + (2.0 + 0.2 / 500) + "\"").replace("score=\"1.0\"", "score=\"" + (1.0 + 0.2 / 400) + "\"");
		assertEquals(out, TestUtil.run(SpanBooster.class, in));
	}
}
