/*
 * Checks that PPIVerbMedline prints the verb lemmas of sentences that hold two protein tags.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class PPIVerbMedlineTest {
	@Test
	public void listsVerbsOfSentencesWithTwoProteins() throws Exception {
		// Only the first sentence has two uniprot tags, and only its verb-category lemma is
		// printed. The second sentence has one protein, so its verb is skipped.
		assertEquals("bind\n", TestUtil.run(PPIVerbMedline.class, "<SENT><z:uniprot ids=\"P1\">p53</z:uniprot> <lem cat=\"vbz\">bind</lem> "
				+ "<z:uniprot ids=\"P2\">mdm2</z:uniprot> <lem cat=\"nn\">cell</lem></SENT><SENT><z:uniprot ids=\"P1\">p53</z:uniprot> <lem cat=\"vbd\">activate</lem></SENT>"));
	}
}
