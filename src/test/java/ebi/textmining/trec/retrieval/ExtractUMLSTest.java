/*
 * Checks that ExtractUMLS, given a concept id on standard input, writes an mwt dictionary from
 * that concept's MRCONSO rows: one lowercased, XML-escaped term per row whose SUPPRESS is N, and
 * none for the row marked O.
 */
package ebi.textmining.trec.retrieval;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ExtractUMLSTest {
	@Test
	public void writesTheUMLSDictionary() throws Exception {
		String db = "jdbc:mysql://umls-db.example:4076/UMLS";
		// Clearing the concept first makes the run see exactly the four rows inserted below.
		TestUtil.sql(db, "admin", "PASSWORD", "delete from MRCONSO where CUI = ?", "C9999001");
		for (String[] row : new String[][] { { "Mad cow disease", "N" }, { "BSE", "N" }, { "Signs & symptoms", "N" }, { "Old name", "O" } })
			TestUtil.sql(db, "admin", "PASSWORD", "insert into MRCONSO (CUI, STR, SUPPRESS) values (?, ?, ?)", "C9999001", row[0], row[1]);
		String out = TestUtil.run(ExtractUMLS.class, "C9999001\n");
		assertTrue(out, out.startsWith("<mwt>\n<template><z:mesh ids='%1'>%0</z:mesh></template>\n")
				&& out.contains("\n<t p1='C9999001'>mad cow disease</t>\n") && out.contains("\n<t p1='C9999001'>bse</t>\n")
				&& out.contains("\n<t p1='C9999001'>signs &amp; symptoms</t>\n")
				&& !out.contains("old name") && out.endsWith("</mwt>\n"));
	}
}
