/*
 * Checks that DiseaseEvaluation compares the disease tags of two files per document. It reports
 * differing id lists, the ids missing from the second file together with their preferred names
 * from the UMLS concept table, and documents absent from the second file.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class DiseaseEvaluationTest {
	@Test
	public void listsMissingIdsWithTheirUmlsNames() throws Exception {
		String umls = "jdbc:mysql://db-host.example:4076/UMLS";
		// The delete runs first so that reruns do not add duplicate rows for the concept.
		TestUtil.sql(umls, "admin", "PASSWORD", "delete from MRCONSO where CUI=?", "C0011849");
		// Only C0011849 gets a preferred name, because it is the id that the second file lacks.
		TestUtil.sql(umls, "admin", "PASSWORD", "insert into MRCONSO (CUI, STR, ISPREF) values (?, ?, 'Y')", "C0011849", "Diabetes Mellitus");
		String e1 = "<z:e ids=\"C0011849;C0020538\">diabetes</z:e>", e2 = "<z:e ids=\"C0020538\">diabetes</z:e>";
		String f1 = Files.writeString(Files.createTempFile("d1", ".xml"), "<d><text document=\"12\">A " + e1 + " case.</text><text document=\"13\">x</text><text document=\"14\">y</text></d>").toString();
		String f2 = Files.writeString(Files.createTempFile("d2", ".xml"), "<d><text document=\"12\">A " + e2 + " case.</text><text document=\"14\">" + e2 + "</text></d>").toString();
		// In document 12 the id lists differ, so the id found only in file 1 is printed
		// lower-cased with its stored name. Document 13 is missing from file 2. Document 14's
		// extra tag in file 2 is not reported.
		assertEquals("Loaded file 1\nLoaded file 2\nLooking for the differences\ntype e1 does not match type e2 in document 12 C0011849;C0020538 / C0020538\n[c0011849]\n"
				+ e1 + "\n" + e2 + "\nc0011849/Diabetes Mellitus\ne2 does not contain document 13\nFinished the comparison\n", TestUtil.run(DiseaseEvaluation.class, "", f1, f2));
	}
}
