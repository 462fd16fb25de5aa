package ebi.textmining.authoring;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import ebi.textmining.TestUtil;
import ebi.textmining.iexml.tokenizer.WhiteSpace;

public class ClientTest {
	@Test
	public void savesThePipelineAnswer() throws Exception {
		TestUtil.start(WhiteSpace.class);
		TestUtil.request(TestUtil.port("WhiteSpace"), "");
		Path in = Files.writeString(Files.createTempFile("doc", ".txt"), "<text>Hello world</text>");
		TestUtil.viaStubProxy(() -> TestUtil.run(Client.class, "", in.toString(), "WhiteSpace"));
		assertEquals("<text><w>Hello</w> <w>world</w></text>", Files.readString(Path.of(in + ".html")));
	}
}
