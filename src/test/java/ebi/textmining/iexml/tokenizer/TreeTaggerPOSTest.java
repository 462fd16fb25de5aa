/*
 * Runs the TreeTaggerPOS service on port 7010, checks its two output forms, and checks that the
 * tagger child process it starts ends when a client drops mid-sentence.
 */
package ebi.textmining.iexml.tokenizer;

import static org.junit.Assert.assertEquals;

import java.net.Socket;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class TreeTaggerPOSTest {
	@Test
	public void addsPosAndLemma() throws Exception {
		TestUtil.start(TreeTaggerPOS.class, "7010");
		String s = "<s><w c=\"s\">The</w> <w c=\"s\">cell</w> <w c=\"s\">binds</w> <w c=\"b\">DNA</w><w c=\"p\">.</w></s>";
		// The default mode replaces c with the POS tag and adds the lemma l, while the c=b token
		// DNA is left as bare text.
		assertEquals("<s><w c=\"DT\" l=\"the\">The</w> <w c=\"NN\" l=\"cell\">cell</w> <w c=\"VVZ\" l=\"bind\">binds</w> DNA<w c=\"SENT\" l=\".\">.</w></s>", TestUtil.request(7010, s));
		// A leading ?MODE=P line switches to tok/sur/lem output, where DNA is tagged too, as NP.
		assertEquals("<s><tok><sur>The</sur><lem cat=\"DT\">the</lem></tok> <tok><sur>cell</sur><lem cat=\"NN\">cell</lem></tok> <tok><sur>binds</sur><lem cat=\"VVZ\">bind</lem></tok> "
				+ "<tok><sur>DNA</sur><lem cat=\"NP\">DNA</lem></tok><tok><sur>.</sur><lem cat=\"SENT\">.</lem></tok></s>", TestUtil.request(7010, "?MODE=P\n" + s));
	}

	@Test(timeout = 30000)
	public void stopsTheTaggerWhenTheClientDrops() throws Exception {
		TestUtil.start(TreeTaggerPOS.class, "7010");
		// One full request waits for the service to come up, and the loop then waits until no
		// tagger process is left.
		TestUtil.request(7010, "<s></s>");
		while (taggers() > 0) Thread.sleep(50);
		try (Socket c = new Socket("127.0.0.1", 7010)) {
			c.getOutputStream().write("<s><w c=\"s\">The</w>".getBytes("UTF-8"));
			while (taggers() == 0) Thread.sleep(50);
			c.setSoLinger(true, 0); // the close resets the connection mid-sentence
		}
		while (taggers() > 0) Thread.sleep(50);
	}

	/**
	 * Counts descendants of this JVM whose command line contains tree-tagger; a process whose
	 * command line cannot be read is not counted.
	 */
	private static long taggers() {
		return ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains("tree-tagger")).count();
	}
}
