/*
 * Writes the term list, then checks exact matches (M) and n-gram matches (T).
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class TermMatchingTest {
	@Test
	public void matchesExactlyOrByNGrams() throws Exception {
		Path terms = Path.of("/ebi/textmining/tmuser/mesh2go/test_terms.txt");
		Files.createDirectories(terms.getParent());
		Files.writeString(terms, "Breast Neoplasms\nbreast neoplasm\nxyz\n");
		// breast neoplasm scores 26/27 against breast neoplasms, and xyz gets an empty match
		// scored 0.0.
		assertEquals("Loading terms...\nLoaded!\nbreast neoplasms|M\nbreast neoplasm|breast neoplasms|" + (26.0 / 27) + "|T\nxyz||0.0|T\n",
				TestUtil.run(TermMatching.class, ""));
	}
}
