/*
 * Checks that MergeSentenceAnnotation merges the id lists of two files' disease tags per document,
 * adds preferred names from the UMLS concept table, and reports documents missing from the second
 * file.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class MergeSentenceAnnotationTest {
	static String file(String s) throws Exception {
		// Writes s to a new temporary XML file and returns its path. Other tests reuse this
		// helper.
		return Files.writeString(Files.createTempFile("merge", ".xml"), s).toString();
	}

	@Test
	public void mergesIdsWithPreferredNames() throws Exception {
		String umls = "jdbc:mysql://db.example:4076/UMLS";
		// The delete runs first so that reruns do not add duplicate rows.
		TestUtil.sql(umls, "admin", "PASSWORD", "delete from MRCONSO where CUI in (?,?)", "C7000001", "C7000002");
		// C7000001 has preferred names in English and German, while C7000002 has only a
		// non-preferred name.
		for (String[] r : new String[][] { { "C7000001", "Breast Carcinoma", "Y", "ENG" }, { "C7000001", "Brustkrebs", "Y", "GER" },
				{ "C7000002", "Asthma", "N", "ENG" } })
			TestUtil.sql(umls, "admin", "PASSWORD", "insert into MRCONSO (CUI, STR, ISPREF, LAT) values (?,?,?,?)", (Object[]) r);
		String f1 = file("<text document=\"1\"><z:e ids=\"C7000001\">Breast cancer.</z:e></text><text document=\"2\">none</text><text document=\"3\"></text>");
		String f2 = file("<text document=\"1\"><z:e ids=\"C7000002;C7000001\">Breast cancer.</z:e></text><text document=\"2\"><z:e ids=\"C7000002\">Asthma.</z:e></text>");
		// In document 1, C7000001 gets its English preferred name and C7000002, which has none,
		// stays bare. Document 2 takes file 2's tag, and document 3 is reported missing from file
		// 2.
		assertEquals("<text document=\"1\"><z:e ids=\"C7000001(Breast Carcinoma)|C7000002\">Breast cancer.</z:e></text>\n"
				+ "<text document=\"2\"><z:e ids=\"C7000002\">Asthma.</z:e></text>\ne2 does not contain document 3\n",
				TestUtil.run(MergeSentenceAnnotation.class, "", f1, f2));
	}
}
