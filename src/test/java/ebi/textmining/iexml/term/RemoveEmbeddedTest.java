/*
 * Checks that an inner z:chebi annotation is removed and its text kept, both in escaped markup and
 * in real tags, on the same line.
 */
package ebi.textmining.iexml.term;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class RemoveEmbeddedTest {
	@Test
	public void keepsOutermostAnnotation() throws Exception {
		assertEquals("&lt;z:e type=\"CM\"&gt;x&lt;/z:e&gt; <z:e>y</z:e>\n", TestUtil.run(RemoveEmbedded.class,
				"&lt;z:e type=\"CM\"&gt;&lt;z:chebi&gt;x&lt;/z:chebi&gt;&lt;/z:e&gt; <z:e><z:chebi>y</z:chebi></z:e>\n"));
	}
}
