package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class FullTextEntryTest {

	@Test
	public void writesTheTextOfEachFileWithoutMarkupAndSections() throws Exception {
		Path f = Files.createTempFile("123", ".html");
		Files.write(f, ("<html><!-- c --><p>Intro <b>text</b>.</p><TH><FONT>MATERIALS AND METHODS</FONT></TH>methods<TH>RESULTS</TH> found."
				+ "<TH><FONT>REFERENCES</FONT></TH>ref1</html>").getBytes());
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CORPUS>\n<ENTRY>\n<ENTRY_NR> 0 </ENTRY_NR>\n<PMID> " + f.toString().replace(".html", "")
				+ " </PMID>\n<PASSAGE>\nIntro text.RESULTS found.</PASSAGE>\n</ENTRY>\n</CORPUS>\n", TestUtil.run(FullTextEntry.class, f + "\n"));
	}
}
