package ebi.textmining.multitag;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ContextFilterPassageTest {
	@Test
	public void listsAcceptedIdsPerText() throws Exception {
		String out = TestUtil.run(ContextFilterPassage.class, "<PMID>11</PMID><text>The <e id=\"entrez:7157\" fb=\"3\">p53</e> binds <e id=\"entrez:672\" fb=\"1\">the</e> DNA.</text>\n",
				"/ebi/textmining/Web/data/context.arff");
		assertTrue(out, out.endsWith("<PMID>11</PMID><text><e id=\"entrez:7157\" grp=\"CHEM\">The p53 binds the DNA.</e></text>\n"));
	}
}
