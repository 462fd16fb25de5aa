/*
 * Checks that LoadFile counts, for each file, its windows, its concepts and the concepts that have
 * more than one semantic type.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class LoadFileTest {
	@Test
	public void countsWindowsAndConcepts() throws Exception {
		// The added concept C1 has two types, T191 and T047.
		String a = IeXMLAlignmentTest.file(IeXMLAlignmentTest.A + "<e id=\"umls:C1:T191,T047\"><z:w token_id=\"T9\">x</z:w></e>", "s");
		String b = IeXMLAlignmentTest.file(IeXMLAlignmentTest.B + "</s><s>" + IeXMLAlignmentTest.C, "s");
		String n = "Number of concepts and number with more than one semantic type\n";
		// File a has one s window, and b has two because of the inserted </s><s>. Concepts: a has
		// 3, 1 of them with two types, and b has 4 with none.
		assertEquals("Finished\n1\n2\n" + n + "3 1\n" + n + "4 0\n", TestUtil.run(LoadFile.class, "", a, b));
	}
}
