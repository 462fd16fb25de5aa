/*
 * Checks that TagText tags proteins line by line, leaving lines without one unchanged.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class TagTextTest {
	@Test
	public void tagsEachLine() throws Exception {
		assertEquals("<PROTEIN>p53</PROTEIN> binds.\nno protein\n", TestUtil.run(TagText.class, "p53 binds.\nno protein\n"));
	}
}
