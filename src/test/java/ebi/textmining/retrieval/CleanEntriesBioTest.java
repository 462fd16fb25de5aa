package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class CleanEntriesBioTest {

	@Test
	public void printsTheDocumentsWithAListedProtein() throws Exception {
		// The list's blank line selects no document.
		Files.createDirectories(Paths.get("/ebi/textmining/BioCreative/corpus/JBC"));
		Files.write(Paths.get("/ebi/textmining/BioCreative/corpus/JBC/no_found_swissprot_id_list.txt"), "P11111\n\n".getBytes());
		Files.write(Paths.get("/ebi/textmining/BioCreative/corpus/JBC/corpus.count.xml"), ("<corpus>\n<document id=\"1\" proteins=\"P2,P11111\">one</document>\n"
				+ "<document id=\"2\">two</document>\n<document id=\"3\" proteins=\"Q9Y691\">three</document>\n"
				+ "<document id=\"4\" proteins=\"P3\">four</document>\n</corpus>\n").getBytes());
		assertEquals("Loading terms...\n<document id=\"1\" proteins=\"P2,P11111\">one</document>\n\n"
				+ "<document id=\"3\" proteins=\"Q9Y691\">three</document>\n\nFinished!\n", TestUtil.run(CleanEntriesBio.class, ""));
	}
}
