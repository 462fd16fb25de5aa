/*
 * Checks that Comparator loads two annotated XML files, pairs w elements by document and token id,
 * prints a kappa value and reports each token whose annotation differs, followed by progress
 * lines.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ComparatorTest {
	@Test
	public void reportsDifferencesAndKappa() throws Exception {
		// Tokens are matched by document_id and token_id, not by their text, so P53 in the second
		// file still pairs with p53.
		String w1 = "<w document_id=\"D1\" token_id=\"T1\" sem=\"gene;protein\">p53</w>", w2 = "<w document_id=\"D1\" token_id=\"T2\">binds</w>";
		String v1 = "<w document_id=\"D1\" token_id=\"T1\" sem=\"Protein\" ids=\"uniprot:P2\">P53</w>", v2 = "<w document_id=\"D1\" token_id=\"T2\" sem=\"verb\">binds</w>";
		String f1 = Files.writeString(Files.createTempFile("a", ".xml"), "<d>" + w1 + w2 + "</d>").toString();
		String f2 = Files.writeString(Files.createTempFile("b", ".xml"), "<d>" + v1 + v2 + "</d>").toString();
		// T1 differs in sem and gains ids in file 2, which is reported as an ids difference. T2
		// has sem only in file 2, which is reported as a boundary difference. Each report shows
		// file 2's element before file 1's.
		assertEquals("Loaded file 1\nLoaded file 2\nLooking for the differences\nkappa: 0.0\n"
				+ "ids e2 not in e1 " + v1 + " " + w1 + "\nboundary e2 not in e1 " + v2 + " " + w2 + "\nFinished the comparison\n",
				TestUtil.run(Comparator.class, "", f1, f2));
	}
}
