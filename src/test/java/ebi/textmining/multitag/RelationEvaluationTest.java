/*
 * Checks that RelationEvaluation compares the hit-pair tables of two files, named by their method,
 * and prints recall and precision blocks with per-verb breakdowns, evidence sentences and document
 * counts.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class RelationEvaluationTest {
	/**
	 * Builds one citation with two sentences and a hit-pair table of the given method, holding one
	 * pair per sentence.
	 */
	static String citation(String method, String hp1, String hp2) {
		return "<MedlineCitation><PMID>1</PMID><SENT sid=\"1\">A binds B</SENT><SENT sid=\"2\">C dimerization D</SENT><hitPairTable method=\"" + method
				+ "\"><sent sid=\"1\"><hp>" + hp1 + "</hp></sent><sent sid=\"2\"><hp>" + hp2 + "</hp></sent></hitPairTable></MedlineCitation>";
	}

	@Test
	public void recallThenPrecision() throws Exception {
		// The list "A,X" in h1 gives two pairs for sentence 1, A|B and X|B.
		String f1 = MergeSentenceAnnotationTest.file(citation("ppi", "<h1>A,X</h1><h2>B</h2><verb>binds</verb>",
				"<h1>C</h1><h2>D</h2><verb ids=\"dimerization\">dimer</verb>"));
		String f2 = MergeSentenceAnnotationTest.file(citation("gold", "<h1>B</h1><h2>A</h2><verb ids=\"bind\">binds</verb>",
				"<h1>C</h1><h2>E</h2><verb ids=\"phosphorylate\">x</verb>"));
		// The arguments give each file after its method name, then two options.
		String[] out = TestUtil.run(RelationEvaluation.class, "", "ppi", f1, "gold", f2, "y", "t").split("Precision results\n");
		// There are three predicted pairs in total. Only A|B matches the gold pair B|A, with order
		// ignored, so recall is 1/3 = 0.333.
		assertEquals("Recall results\nAgreement 1 total 3 recall 0.3333333333333333\n1|A|B\nDisagreement\n", out[0].substring(0, out[0].indexOf("1|X")));
		assertEquals(true, out[0].contains("1|C|D\n") && out[0].contains("\ndimerization;0;1;L\n") && out[0].contains("\nbinds;1;1;null\n"));
		// Counted from the gold side, one of two pairs is found, giving 0.5, and C|E is the missed
		// pair.
		assertEquals("Agreement 1 total 2 recall 0.5\n1|B|A\nDisagreement\n1|C|E\n", out[1].substring(0, out[1].indexOf("Evidence")));
		// Sentence 1 is printed in full as the true positive for bind.
		assertEquals("True positive sentences for bind\n1|<SENT sid=\"1\">A binds B</SENT>\nFalse positive sentences for bind\n", 
				out[1].substring(out[1].indexOf("True positive sentences for bind"), out[1].indexOf("phosphorylate")));
		// Only one document is counted, as having positive logical verbs only.
		assertEquals("Documents with positive logical verbs only 1\nDocuments with positive physical verbs only 0\n"
				+ "Documents with positive physical/logical verbs 0\n", out[1].substring(out[1].indexOf("Documents")));
	}
}
