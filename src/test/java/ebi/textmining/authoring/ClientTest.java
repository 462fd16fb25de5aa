/*
 * Runs the Client main against a live WhiteSpace service, then checks that the service's answer is
 * saved beside the input as <input>.html and that the file URL is appended to the browser log.
 */
package ebi.textmining.authoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import ebi.textmining.TestUtil;
import ebi.textmining.iexml.tokenizer.WhiteSpace;

public class ClientTest {
	@Test
	public void savesThePipelineAnswer() throws Exception {
		TestUtil.start(WhiteSpace.class);
		// An empty request retries until the service accepts connections, so the client below
		// finds it running.
		TestUtil.request(TestUtil.port("WhiteSpace"), "");
		Path in = Files.writeString(Files.createTempFile(Path.of("target"), "doc", ".txt"), "<text>Hello world</text>");
		Path log = Path.of("/var/lib/textmining-stub/browser.log");
		// The client runs with the HTTP proxy pointed at local port 7100.
		TestUtil.viaStubProxy(() -> TestUtil.run(Client.class, "", in.toString(), "WhiteSpace"));
		assertEquals("<text><w>Hello</w> <w>world</w></text>", Files.readString(Path.of(in + ".html")));
		String url = "file://" + in.toAbsolutePath() + ".html";
		// The log line may appear after run returns, so this polls up to 100 times, 100 ms apart.
		for (int i = 0; i < 100 && !(Files.exists(log) && Files.readString(log).endsWith(url + "\n")); i++) Thread.sleep(100);
		assertTrue(Files.readString(log).endsWith(url + "\n"));
	}
}
