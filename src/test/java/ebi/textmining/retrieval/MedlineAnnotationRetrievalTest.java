package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;
import ebi.textmining.indexing.MedlineAnnotationIndex;

public class MedlineAnnotationRetrievalTest {

	@Test
	public void indexesTheCitationsAndServesThemByPmid() throws Exception {
		String c1 = "<MedlineCitation Owner=\"NLM\"><PMID>501</PMID><ArticleTitle>Ångström β-sheet</ArticleTitle></MedlineCitation>\n";
		String c2 = "<MedlineCitation Owner=\"NLM\"><PMID>502</PMID><ArticleTitle>Plain</ArticleTitle></MedlineCitation>\n";
		Files.createDirectories(Paths.get("/ebi/pcfarm2/textmining/Retrieval/MedlineAnnotation"));
		Files.write(Paths.get("/ebi/pcfarm2/textmining/Retrieval/MedlineAnnotation/m1.xml.go"),
				("<MedlineCitationSet>\n" + c1 + c2).getBytes("UTF-8"));
		assertEquals("Indexing file m1.xml.go 1/1\n", TestUtil.run(MedlineAnnotationIndex.class, ""));
		TestUtil.start(MedlineAnnotationRetrieval.class);
		assertEquals("<MedlineCitationSet>\n" + c2 + c1 + "</MedlineCitationSet>\n",
				TestUtil.request(TestUtil.port("qbmarspmidannotation"), "502 999 501\n"));
	}
}
