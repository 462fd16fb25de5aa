package ebi.textmining.trec.indexing;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class SpanExtractorTest {
	@Test
	public void splitsDocumentsIntoParagraphs() throws Exception {
		String doc = Files.writeString(Files.createTempFile("doc", ".html"), "<html><p>First para.</p><P class=\"x\">Second.</P>tail").toString();
		String span = "<spanTREC pmid=\"10000001\" fileName=\"" + doc + "\" start=\"";
		assertEquals(span + "0\" offset=\"6\"><html></spanTREC>\n" + span + "9\" offset=\"11\">First para.</spanTREC>\n"
				+ span + "24\" offset=\"0\"></spanTREC>\n" + span + "37\" offset=\"7\">Second.</spanTREC>\n"
				+ span + "48\" offset=\"4\">tail</spanTREC>\n", TestUtil.run(SpanExtractor.class, "10000001 " + doc + "\n"));
	}
}
