package ebi.textmining.trec.retrieval;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ExtractMeSHTest {
	static final String DB = "jdbc:mysql://db.example/trecmesh";

	/** Mad cow disease (D016643, under C10) and a term outside the selected trees. */
	static void rows() throws Exception {
		for (String[] row : new String[][] { { "D016643", "Mad Cow Disease", "C10.228.228.245.340.500" }, { "D019999", "Some Drug", "D27.505" } }) {
			TestUtil.sql(DB, "trecuser", "PASSWORD", "delete from term where DescriptorUI = ?", row[0]);
			TestUtil.sql(DB, "trecuser", "PASSWORD", "delete from treenumber where DescriptorUI = ?", row[0]);
			TestUtil.sql(DB, "trecuser", "PASSWORD", "insert into term (DescriptorUI, string) values (?, ?)", row[0], row[1]);
			TestUtil.sql(DB, "trecuser", "PASSWORD", "insert into treenumber (DescriptorUI, TreeNumber) values (?, ?)", row[0], row[2]);
		}
	}

	@Test
	public void writesTheMeSHDictionary() throws Exception {
		rows();
		TestUtil.sql(DB, "trecuser", "PASSWORD", "delete from term where DescriptorUI = ?", "D999001");
		TestUtil.sql(DB, "trecuser", "PASSWORD", "insert into term (DescriptorUI, string) values (?, ?)", "D999001", "Prions & Mad Cow Disease");
		TestUtil.sql(DB, "trecuser", "PASSWORD", "delete from treenumber where DescriptorUI = ?", "D999001");
		TestUtil.sql(DB, "trecuser", "PASSWORD", "insert into treenumber (DescriptorUI, TreeNumber) values (?, ?)", "D999001", "C10.228.228.245.340");
		String out = TestUtil.run(ExtractMeSH.class, "");
		assertTrue(out, out.startsWith("<mwt>\n<template><z:mesh ids='%1' treeNumber='%2'>%0</z:mesh></template>\n")
				&& out.contains("\n<t p1='D016643' p2='C10.228.228.245.340.500'>mad cow disease</t>\n")
				&& out.contains("\n<t p1='D999001' p2='C10.228.228.245.340'>prions &amp; mad cow disease</t>\n")
				&& !out.contains("some drug") && out.endsWith("<template>%0</template>\n<r>&lt;z:[^&gt;]*&gt;(.*&lt;/z)!:[^&gt;]*></r>\n"
				+ "<r>&lt;protname[^&gt;]*&gt;(.*&lt;/protname)![^&gt;]*></r>\n<!-- next one to skip anything looking like an html tag -->\n"
				+ "<r>&lt;/?[A-Za-z_0-9\\-]+(&gt;|[\\r\\n\\t ][^&gt;]+)</r>\n</mwt>\n"));
	}
}
