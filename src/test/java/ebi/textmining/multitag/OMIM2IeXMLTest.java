/*
 * Checks that OMIM2IeXML turns word{n:TYPE} lines into E-tagged text and drops the header lines.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class OMIM2IeXMLTest {
	@Test
	public void marksGenesAndDiseases() throws Exception {
		// Lines starting with a quote or a bracket, and the blank line, produce nothing. The two
		// leading numbers are dropped, and {x}, which has no type, leaves the word as plain text.
		String out = TestUtil.run(OMIM2IeXML.class, "\"skipped\n[skipped]\n\n1 2 BRCA1{1:GENE} causes{x} cancer{2:DISEASE}\n");
		assertEquals("<E sem=\"uniprot\">BRCA1</E> causes <E sem=\"Disease or Syndrome\">cancer</E> \n", out);
	}

	@Test
	public void plainWordsStayText() throws Exception {
		// The double space between words is kept as it is.
		String out = TestUtil.run(OMIM2IeXML.class, "1 2 BRCA1{1:GENE} causes  cancer{2:DISEASE}\n");
		assertEquals("<E sem=\"uniprot\">BRCA1</E> causes  <E sem=\"Disease or Syndrome\">cancer</E> \n", out);
	}
}
