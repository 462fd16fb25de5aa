/*
 * Checks that ContextFilterPassage, given a model file, lists the ids it accepts for each text. It
 * wraps the whole text in one e element and keeps the PMID line as it is.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ContextFilterPassageTest {
	@Test
	public void listsAcceptedIdsPerText() throws Exception {
		// The second argument is the model resource loaded by the filter.
		String out = TestUtil.run(ContextFilterPassage.class, "<PMID>11</PMID><text>The <e id=\"entrez:7157\" fb=\"3\">p53</e> binds <e id=\"entrez:672\" fb=\"1\">the</e> DNA.</text>\n",
				"/ebi/textmining/Web/data/context.arff");
		// The fb 3 p53 id is kept, with grp CHEM. The fb 1 hit on "the" is dropped, so entrez:672
		// appears nowhere.
		assertTrue(out, out.endsWith("<PMID>11</PMID><text><e id=\"entrez:7157\" grp=\"CHEM\">The p53 binds the DNA.</e></text>\n"));
	}

	@Test
	public void aTaggedProteinEqualToTheTermCountsThoughALongerOneComesFirst() throws Exception {
		// The tagger finds tp53 and p53; the set gives tp53 first.
		String out = TestUtil.run(ContextFilterPassage.class, "<PMID>12</PMID><text>The <e id=\"entrez:7157\" fb=\"3\">p53</e> and tp53 bind.</text>\n",
				"/ebi/textmining/Web/data/context.arff");
		// The p53 tag must still count when the longer tp53 is also in the text, so its id is
		// listed.
		assertTrue(out, out.endsWith("<PMID>12</PMID><text><e id=\"entrez:7157\" grp=\"CHEM\">The p53 and tp53 bind.</e></text>\n"));
	}
}
