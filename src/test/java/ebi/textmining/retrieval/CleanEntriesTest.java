package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class CleanEntriesTest {

	@Test
	public void keepsThePatentsOfTheList() throws Exception {
		Files.createDirectories(Paths.get("/ebi/pcfarm2/textmining/patents"));
		Files.write(Paths.get("/ebi/pcfarm2/textmining/patents/patent_nums.txt"), "US123\n\n US456 \n".getBytes());
		assertEquals("Loading terms...\nFinished loading terms!\n<BioTechPatent><PatentNumber>US456</PatentNumber>b</BioTechPatent>\n\nFinished!\n",
				TestUtil.run(CleanEntries.class, "<Set>\n<BioTechPatent><PatentNumber>US999</PatentNumber>a</BioTechPatent>\n"
						+ "<BioTechPatent><PatentNumber>US456</PatentNumber>b</BioTechPatent>\n</Set>\n"));
	}
}
