/*
 * Writes three terms to the fixed list path, runs LexiconMatching, and checks the lines printed
 * after loading. Each line holds the name, score and concept ids, or just the term when nothing
 * matches, here headache.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class LexiconMatchingTest {
	@Test
	public void matchesTermsWithSmart() throws Exception {
		Path terms = Path.of("/ebi/textmining/tmuser/mesh2go/test_terms.txt");
		Files.createDirectories(terms.getParent());
		Files.writeString(terms, "breast neoplasm\natrial fibrillation\nheadache\n");
		String out = TestUtil.run(LexiconMatching.class, "");
		assertTrue(out, out.endsWith("Loading terms...\nbreast neoplasm|Breast Neoplasms|0.5000|C0006142,C0678222\n"
				+ "atrial fibrillation|Atrial Fibrillation|1.0000|C0004238\nheadache\n"));
		assertFalse(out, out.contains("D001281"));
	}
}
