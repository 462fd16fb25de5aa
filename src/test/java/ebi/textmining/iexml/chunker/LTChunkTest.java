/*
 * Starts the LTChunk service and checks that it brackets sentences and marks NP and VP chunks,
 * then checks that it copes with a long input.
 */
package ebi.textmining.iexml.chunker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class LTChunkTest {
	@Test
	public void marksNounAndVerbGroups() throws Exception {
		TestUtil.start(LTChunk.class);
		assertEquals("<doc><text><s><c c=\"NP\"> The cell </c> <c c=\"VP\"> binds </c> <c c=\"NP\"> DNA </c> .</s>\n</text></doc>",
				TestUtil.request(TestUtil.port("LTChunk"), "<doc><text>The cell binds DNA.</text></doc>"));
	}

	/**
	 * The timeout fails the test if 20000 sentences take over a minute.
	 */
	@Test(timeout = 60000)
	public void chunksALongText() throws Exception {
		TestUtil.start(LTChunk.class);
		String out = TestUtil.request(TestUtil.port("LTChunk"), "<text>" + "The cell binds DNA.\n".repeat(20000) + "</text>");
		// Split pieces minus one gives the count of <s> tags; limit -1 keeps trailing empty
		// pieces.
		assertEquals(20000, out.split("<s>", -1).length - 1);
		assertTrue(out.endsWith("</s>\n</text>"));
	}
}
