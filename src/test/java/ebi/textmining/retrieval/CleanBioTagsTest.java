package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class CleanBioTagsTest {

	@Test
	public void dropsTheTagsAndEscapesStrayBracketsInPassages() throws Exception {
		assertEquals("<ENTRY><B>keep</B><PASSAGE>The p53 gene binds 2 &lt; 3</PASSAGE></ENTRY>\n",
				TestUtil.run(CleanBioTags.class, "<ENTRY><B>keep</B><PASSAGE>The <B>p53</B> gene <IT>binds</IT> 2 < 3</PASSAGE></ENTRY>\n"));
	}
}
