package ebi.textmining.iexml.chunker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class LTChunkTest {
	@Test
	public void marksNounAndVerbGroups() throws Exception {
		TestUtil.start(LTChunk.class);
		assertEquals("<doc><text><s><c c=\"NP\"> The cell </c> <c c=\"VP\"> binds </c> <c c=\"NP\"> DNA </c> .</s>\n</text></doc>",
				TestUtil.request(TestUtil.port("LTChunk"), "<doc><text>The cell binds DNA.</text></doc>"));
	}
}
