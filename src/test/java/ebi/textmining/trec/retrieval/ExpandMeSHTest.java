package ebi.textmining.trec.retrieval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ExpandMeSHTest {
	@Test
	public void expandsMeSHTermsWithSynonyms() throws Exception {
		ExtractMeSHTest.rows();
		String in = "<Q><OriginalQuery>x</OriginalQuery><ExpandedQuery n=\"1\">PrnP <z:mesh ids='D016643' treeNumber='C10'>mad cow disease</z:mesh></ExpandedQuery></Q>\n";
		assertEquals("<Q><OriginalQuery>x</OriginalQuery><ExpandedQuery>PrnP (mad cow disease OR \"Mad Cow Disease\")</ExpandedQuery></Q>\n",
				TestUtil.run(ExpandMeSH.class, in));
	}
}
