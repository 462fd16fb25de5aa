package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;
import ebi.textmining.iexml.tokenizer.PunctuationTokenizer;

public class WhatizitTestTest {
	@Test
	public void contactsAndReadsThePipelineTestThousandTimes() throws Exception {
		// the config entry "test" names the port of the PunctuationTokenizer service
		TestUtil.start(PunctuationTokenizer.class);
		TestUtil.request(TestUtil.port("test"), "");
		TestUtil.stderr(() -> { // its random stack traces
			assertEquals("@\nOpening...\nOpen!\nClosed!\n".repeat(1000), TestUtil.run(WhatizitTest.class, ""));
			return null;
		});
	}
}
