/*
 * Feeds two drug cards through DrugBank2MWT and checks the mwt output: one t element per distinct
 * term, p1 the drug id and p2 the fields the term came from.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class DrugBank2MWTTest {
	@Test
	public void writesOneEntryPerTerm() throws Exception {
		String in = "#BEGIN_DRUGCARD DB00001\n# Generic_Name:\nLepirudin\n\n# Synonyms:\nNot Available\n\n# Brand_Names:\nRefludan\nLepirudin\n\n"
				+ "#BEGIN_DRUGCARD DB00002\n# Synonyms:\nBenzoquinone\nNone\nA&B <x>\n\n";
		String out = TestUtil.run(DrugBank2MWT.class, in);
		assertTrue(out.startsWith("<mwt>\n<template><e id='%1' cat='%2'>%0</e></template>\n"));
		// Lepirudin is listed both as generic and as brand name, so it gives one entry with both
		// fields joined by a comma.
		assertTrue(out.contains("\n<t p1='drug:DB00001:CHEM' p2='generic:DB00001,brand:DB00001'>Lepirudin</t>\n"));
		assertTrue(out.contains("\n<t p1='drug:DB00001:CHEM' p2='brand:DB00001'>Refludan</t>\n"));
		// "none" is dropped only as a word, and the term's '&' and '<' are escaped.
		assertTrue(out.contains("\n<t p1='drug:DB00002:CHEM' p2='synonym:DB00002'>Benzoquinone</t>\n"));
		assertTrue(out.contains("\n<t p1='drug:DB00002:CHEM' p2='synonym:DB00002'>A&amp;B &lt;x></t>\n"));
		// Five pieces from split means four entries, so Not Available and None add none.
		assertTrue(out.endsWith("</mwt>\n") && out.split("<t ").length == 5);
	}
}
