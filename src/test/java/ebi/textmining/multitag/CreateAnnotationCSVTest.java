/*
 * Checks that CreateAnnotationCSV writes one semicolon row per annotated id in a file, with a flag
 * for each token the id covers.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class CreateAnnotationCSVTest {
	@Test
	public void marksTheTokensOfEachId() throws Exception {
		// The e element pairs uniprot:P12345 with token t1, and the z:w tokens carry their own
		// ids. entrez:7157 marks t3.
		String f = Files.writeString(Files.createTempFile("ann", ".xml"), "<MedlineCitation><PMID>1</PMID><s><e id=\"uniprot:P12345:t1|entrez:7157\" grp=\"PROT\"><w id=\"1\">"
				+ "<z:w token_id=\"t1\" id=\"uniprot:P12345\">p53</z:w></w></e> binds <z:w token_id=\"t2\">DNA</z:w> <z:w token_id=\"t3\" id=\"entrez:7157\">p53</z:w></s></MedlineCitation>\n").toString();
		String out = TestUtil.run(CreateAnnotationCSV.class, "", f, "pos");
		// Each row is the lower-cased id, the label given as an argument, then one flag per token
		// in order t1, t2, t3. The rows are compared as sets because their order is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("uniprot:p12345;pos;1;0;0;", "entrez:7157;pos;0;0;1;")), new HashSet<String>(Arrays.asList(out.split("\n"))));
	}
}
