/*
 * Runs each tool that reads PMC articles, IeXML markup or MWT dictionaries on a small inline
 * document and compares its whole output. Several tests share the PMC and MWT documents. The
 * others build their input in place, and two of them write a temporary file and pass its path as
 * an argument.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

/** The tools that read PMC articles, IeXML markup and MWT dictionaries, each through its main. */
public class MarkupToolsTest {
	/**
	 * The first paragraph holds one database-id entity and one sequence entity, the second holds
	 * none, and the article metadata gives the nlm-ta journal id, title, pmid, pmcid and a ppub
	 * year.
	 */
	static final String PMC = "<article><front><journal-meta><journal-id journal-id-type=\"nlm-ta\">Nat</journal-id><journal-title>Nature</journal-title>"
			+ "</journal-meta><article-meta><article-id pub-id-type=\"pmid\">11</article-id><article-id pub-id-type=\"pmcid\">22</article-id>"
			+ "<pub-date pub-type=\"ppub\"><month>3</month><year>2005</year></pub-date></article-meta></front>"
			+ "<body><p>The <e id=\"uniprot:P1\">p53</e> seq <e id=\"sequence\">ACGT</e>.</p><p>None.</p></body></article>";
	/**
	 * One term lists two comma-separated ids in p1, and the other has no p1 at all.
	 */
	static final String MWT = "<mwt><template><z:drug ids=\"%1\">%0</z:drug></template><t p1=\"DB00001,DB00002\">aspirin</t><t>none</t></mwt>";

	/**
	 * Each line holds the entity id, its text, the offset, pmid, pmcid, nlm-ta id and journal
	 * title, joined by "||".
	 */
	@Test
	public void extractPMCAnnotationListsEntitiesWithArticleIds() throws Exception {
		// the offset counts the kept (matched) text from <article on
		assertEquals("uniprot:P1||p53||192||11||22||Nat||Nature\nsequence||ACGT||218||11||22||Nat||Nature\n",
				TestUtil.run(ExtractPMCAnnotation.class, PMC));
	}

	@Test
	public void extractParagraphSequencePrintsParagraphsWithSequences() throws Exception {
		// Only the first paragraph contains a sequence entity, so "None." is not printed.
		assertEquals("<p>The <e id=\"uniprot:P1\">p53</e> seq <e id=\"sequence\">ACGT</e>.</p>\n", TestUtil.run(ExtractParagraphSequence.class, PMC));
	}

	@Test
	public void pmcListWritesArticleIdsJournalAndYear() throws Exception {
		assertEquals("11|22|Nat|Nature|2005\n", TestUtil.run(PMCList.class, PMC));
		// With no year element, the year field prints as null rather than empty.
		assertEquals("11|22|Nat|Nature|null\n", TestUtil.run(PMCList.class, PMC.replace("<year>2005</year>", "")));
	}

	@Test
	public void bciigm2IeXMLMarksGeneMentions() throws Exception {
		File xml = File.createTempFile("bc2", ".xml");
		Files.writeString(xml.toPath(), "<doc><PMID>P001T0</PMID><s id=\"1\">Comparison with alkaline phosphatases</s></doc>");
		// Offsets count characters without blanks, with an inclusive end. "Comparisonwith" is 14
		// characters, so the mention starts at 14, and its 20 characters end at 33. The s
		// element's id attribute is dropped on output.
		assertEquals("<doc><PMID>P001T0</PMID><s>Comparison with <e id=\"gene\">alkaline phosphatases</e></s></doc>",
				TestUtil.run(BCIIGM2IeXML.class, "P001T0|14 33|alkaline phosphatases\n", xml.getPath()));
	}

	@Test
	public void grp2NoGRPFoldsTheGroupIntoTheIds() throws Exception {
		// Each |-separated id gets ":" plus the grp value and the grp attribute is removed, while
		// other attributes stay. An entity without grp is unchanged.
		assertEquals("<s>A <e id=\"a:g|b:g\" x=\"y\">p53</e> <e id=\"c\">x</e></s>",
				TestUtil.run(GRP2NoGRP.class, "<s>A <e id=\"a|b\" grp=\"g\" x=\"y\">p53</e> <e id=\"c\">x</e></s>"));
	}

	@Test
	public void mwt2FlatFileListsIdTermPairs() throws Exception {
		// The two ids of p1 give one line each, with type Drug and source DrugBank. The term
		// without p1 gives no line.
		assertEquals("DB00001|aspirin|Drug|DrugBank\nDB00002|aspirin|Drug|DrugBank\n", TestUtil.run(MWT2FlatFile.class, MWT));
	}

	@Test
	public void mwt2IeXMLMWTWritesIeXMLIds() throws Exception {
		// Each id is lower-cased, gets a ":PHEN" suffix and is joined by | instead of a comma. The
		// template becomes an e element, and p2 is kept as given.
		assertEquals("<mwt><template><e id=\"%1\">%0</e></template><t p1=\"go:0001:PHEN|go:0002:PHEN\" p2=\"biological_process\">growth</t></mwt>",
				TestUtil.run(MWT2IeXMLMWT.class, "<mwt><template><z:go ids=\"%1\">%0</z:go></template>"
						+ "<t p1=\"GO:0001,GO:0002\" p2=\"biological_process\">growth</t></mwt>", "X"));
	}

	@Test
	public void testDfaCopiesItsInput() throws Exception {
		// The output must equal the input character for character.
		assertEquals("<plain>a</plain> b", TestUtil.run(TestDfa.class, "<plain>a</plain> b"));
	}
}
