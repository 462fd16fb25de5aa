package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ExpandDiseaseUMLSTest {

	@Test
	public void expandsTheDiseasesOfTheExpandedQuery() throws Exception {
		String url = "jdbc:mysql://db.example:4076/UMLS";
		TestUtil.sql(url, "admin", "PASSWORD", "delete from disease_lexicon where cui in ('C9009001','C9009002')");
		TestUtil.sql(url, "admin", "PASSWORD", "insert into disease_lexicon values ('C9009001','neoplasm'),('C9009002','malignancy')");
		assertEquals("<q><z:e ids=\"C9009001\">cancer</z:e> <ExpandedQuery>risk of (\"cancer\" OR \"neoplasm\" OR \"malignancy\") and (\"flu\")</ExpandedQuery></q>\n",
				TestUtil.run(ExpandDiseaseUMLS.class, "<q><z:e ids=\"C9009001\">cancer</z:e> <ExpandedQuery>risk of "
						+ "<z:e ids=\"C9009001,C9009002\">cancer</z:e> and <z:e ids=\"C9009999\">flu</z:e></ExpandedQuery></q>\n"));
	}
}
