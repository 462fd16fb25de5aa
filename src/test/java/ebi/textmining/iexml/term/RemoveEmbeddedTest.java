package ebi.textmining.iexml.term;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class RemoveEmbeddedTest {
	@Test
	public void keepsOutermostAnnotation() throws Exception {
		assertEquals("<z:e>x</z:e> &lt;e a=\"1\"&gt;y&lt;/e&gt;",
				TestUtil.run(RemoveEmbedded.class, "<z:e><z:chebi>x</z:chebi></z:e> &lt;e a=\"1\"&gt;&lt;z:e&gt;y&lt;/z:e&gt;&lt;/e&gt;"));
	}
}
