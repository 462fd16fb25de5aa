package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class LoadFileTest {
	@Test
	public void countsWindowsAndConcepts() throws Exception {
		String a = IeXMLAlignmentTest.file(IeXMLAlignmentTest.A, "s");
		String b = IeXMLAlignmentTest.file(IeXMLAlignmentTest.B + "</s><s>" + IeXMLAlignmentTest.C, "s");
		String n = "Number of concepts and number with more than one semantic type\n";
		assertEquals("Finished\n1\n2\n" + n + "2 0\n" + n + "4 0\n", TestUtil.run(LoadFile.class, "", a, b));
	}
}
