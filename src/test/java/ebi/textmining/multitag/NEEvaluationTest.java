/*
 * Checks that NEEvaluation scores a system's entity spans against a benchmark, counting only
 * entities inside text elements, and lists the unmatched spans on each side.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class NEEvaluationTest {
	/**
	 * Builds a disease E element over the given token ids, all in document 1.
	 */
	static String e(String... tokens) {
		String s = "<E sem=\"disease\">";
		for (String t : tokens) s += " <w document_id=\"1\" token_id=\"" + t + "\">x</w>";
		return s + " </E>";
	}

	@Test
	public void scoresSpansInsideText() throws Exception {
		String bench = MergeSentenceAnnotationTest.file("<text>" + e("000001", "000002") + " and " + e("000004") + "</text>");
		// The 000009 entity lies outside text and is expected to be ignored.
		String sys = MergeSentenceAnnotationTest.file(e("000009") + "<text>" + e("000001", "000002") + " " + e("000006") + "</text>");
		// One of the two entities matches on each side, so precision, recall and F-measure are all
		// 50. Unmatched spans print as document_token for start and end.
		assertEquals("Annotations in benchmark: 2.0\nAnnotations in our corpus: 2.0\nAnnotations matched: 1\nPrecision:50.0\nRecall:50.0\n"
				+ "F-measure:50.0\nOMIM not in our system\n1_000004_1_000004\nIn our system, not in OMIM\n1_000006_1_000006\n",
				TestUtil.run(NEEvaluation.class, "", bench, sys));
	}
}
