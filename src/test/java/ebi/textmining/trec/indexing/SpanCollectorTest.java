package ebi.textmining.trec.indexing;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class SpanCollectorTest {
	@Test
	public void cutsSpansFromTheDocument() throws Exception {
		String doc = Files.writeString(Files.createTempFile("doc", ".txt"), "Hello world.").toString();
		String files = Files.writeString(Files.createTempFile("pm", ""), "10000001 " + doc + "\n").toString();
		String spans = Files.writeString(Files.createTempFile("sp", ""), "10000001\t6\t5\n").toString();
		assertEquals("<spanTREC pmid=\"10000001\" fileName=\"" + doc + "\" start=\"6\" offset=\"5\">world</spanTREC>\n",
				TestUtil.run(SpanCollector.class, "", files, spans));
	}
}
