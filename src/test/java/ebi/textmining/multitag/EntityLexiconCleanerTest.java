/*
 * Checks that EntityLexiconCleaner labels each listed term with the counts it finds in two count
 * files and a 1 or 0 flag drawn from the lexicon files.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class EntityLexiconCleanerTest {
	/**
	 * Writes text to a new temporary file and returns its path.
	 */
	static String file(String text) throws Exception {
		return Files.writeString(Files.createTempFile("elc", ""), text).toString();
	}

	@Test
	public void labelsTermsWithTheirCounts() throws Exception {
		// Files in order: counts 5 and 3 for p53 (the line "bad" has no tabs), counts 7 and 2, an
		// XML lexicon, a padded term list, and the terms to label.
		String out = TestUtil.run(EntityLexiconCleaner.class, "", file("5\tx\tx\tp53\n3\tx\tx\tp53\nbad\n"), file("7\tx\tx\tp53\n2\tx\tx\tthe\n"),
				file("<l><t id=\"1\">p53</t></l>"), file(" p53 \n"), file("the\nfoo\n"));
		// Each line holds the term, its count from the second file, its summed count from the
		// first (5+3=8) and the flag. A missing count prints as null.
		assertEquals(new HashSet<String>(Arrays.asList("p53,7,8,1", "the,2,null,0", "foo,null,null,0")), new HashSet<String>(Arrays.asList(out.split("\n"))));
	}
}
