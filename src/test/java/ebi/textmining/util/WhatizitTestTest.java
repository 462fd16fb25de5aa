package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

import ebi.textmining.TestUtil;
import ebi.textmining.iexml.tokenizer.PunctuationTokenizer;

public class WhatizitTestTest {
	@Test
	public void contactsAndReadsThePipelineTestThousandTimes() throws Exception {
		// the config entry "test" names the port of the PunctuationTokenizer service
		TestUtil.start(PunctuationTokenizer.class);
		TestUtil.request(TestUtil.port("test"), "");
		PrintStream err = System.err;
		System.setErr(new PrintStream(OutputStream.nullOutputStream())); // its random stack traces
		try {
			assertEquals("@\nOpening...\nOpen!\nClosed!\n".repeat(1000), TestUtil.run(WhatizitTest.class, ""));
		} finally {
			System.setErr(err);
		}
	}
}
