/*
 * Checks that CitationExtractor keeps only the MedlineCitation elements whose PMID appears in a
 * list file passed as an argument.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class CitationExtractorTest {
	@Test
	public void keepsListedCitations() throws Exception {
		// The list entry is padded with spaces, so it only matches PMID 2 if the line is trimmed.
		String pmids = Files.writeString(Files.createTempFile("pmids", ""), " 2 \n").toString();
		String out = TestUtil.run(CitationExtractor.class, "<?xml version=\"1.0\"?>\n<set>\n<MedlineCitation Owner=\"NLM\"><PMID>1</PMID><T>a</T></MedlineCitation>\n"
				+ "<MedlineCitation><PMID>2</PMID><T>b</T><PMID>1</PMID></MedlineCitation>\n</set>\n", pmids);
		// Citation 2 is printed once and whole, with its inner PMID 1 left in place. The XML
		// header, the set wrapper and citation 1 do not appear.
		assertEquals("<MedlineCitation><PMID>2</PMID><T>b</T><PMID>1</PMID></MedlineCitation>", out);
	}
}
