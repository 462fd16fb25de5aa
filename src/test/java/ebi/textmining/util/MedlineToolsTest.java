/*
 * Runs each tool that reads MEDLINE XML on a shared two-citation set, or on a small inline
 * document, and compares its whole output. The first citation carries most fields: ISSN,
 * publication year, an annotated journal title, two z:uniprot mentions, an affiliation and two
 * authors. The second has only a title mention and a CommentsCorrections block with another PMID.
 * Many expected values are counts or sizes derived from these exact strings, so editing a fixture
 * changes several assertions at once.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

/** The tools that read (annotated) MEDLINE XML, each through its main. */
public class MedlineToolsTest {
	/**
	 * The title sentence is 61 characters and the abstract sentence 59, markup included, and
	 * MedlineDocumentSize and MedlineStatistics rely on both sizes.
	 */
	static final String CITATION1 = "<PubmedArticle><MedlineCitation><PMID>1</PMID><DateCreated><Year>2005</Year></DateCreated><Article>"
			+ "<Journal><ISSN>0305-1048</ISSN><JournalIssue><PubDate><Year>2004</Year></PubDate></JournalIssue><Title><z:j>Nucleic acids research</z:j></Title></Journal>"
			+ "<ArticleTitle><SENT>The <z:uniprot ids=\"P1,P2\">p53</z:uniprot> gene.</SENT></ArticleTitle>"
			+ "<Abstract><AbstractText><SENT>It binds <z:uniprot ids=\"P2\">mdm2</z:uniprot>.</SENT></AbstractText></Abstract>"
			+ "<Affiliation>EBI, <z:c>UK</z:c></Affiliation><AuthorList><Author><LastName>Lee</LastName><ForeName>Ann</ForeName></Author>"
			+ "<Author><LastName>Kim</LastName><ForeName>Bo</ForeName></Author></AuthorList></Article></MedlineCitation></PubmedArticle>";
	/**
	 * The PMID 1 nested in CommentsCorrections must not be read as this citation's id, and every
	 * expected output lists this citation as 2.
	 */
	static final String CITATION2 = "<PubmedArticle><MedlineCitation><PMID>2</PMID><DateCreated><Year>2006</Year></DateCreated><Article>"
			+ "<Journal><Title>Cell</Title></Journal><ArticleTitle><SENT>About <z:uniprot ids=\"P1\">p53</z:uniprot>.</SENT></ArticleTitle>"
			+ "<CommentsCorrections><PMID>1</PMID></CommentsCorrections></Article></MedlineCitation></PubmedArticle>";
	static final String MEDLINE = "<PubmedArticleSet>" + CITATION1 + CITATION2 + "</PubmedArticleSet>";

	@Test
	public void conceptPMIDSListsIdPmidPairs() throws Exception {
		// Each id of each mention gives one pair, and duplicates are kept: "P1,P2" yields P1|1 and
		// P2|1, mdm2 adds P2|1 again, and the second citation yields P1|2.
		assertEquals("P1|1\nP2|1\nP2|1\nP1|2\n", TestUtil.run(ConceptPMIDS.class, MEDLINE, "z:uniprot", "ids", ","));
	}

	@Test
	public void conceptSentencesPrintsTheSentencesNamingTheTerm() throws Exception {
		// Each sentence that names p53 is printed with the annotated element and its text removed,
		// quoted, then followed by a comma and the label argument.
		assertEquals("\"<SENT>The  gene.</SENT>\",pos\n\"<SENT>About .</SENT>\",pos\n",
				TestUtil.run(ConceptSentences.class, MEDLINE, "z:uniprot", "p53", "pos"));
	}

	@Test
	public void conceptStatisticsCountsTitleOnlyAndAbstractUnits() throws Exception {
		String out = TestUtil.run(ConceptStatistics.class, MEDLINE, "z:uniprot", "ids", ",");
		// TC counts citations without an abstract and AC those with one. P1 is in citation 2 (no
		// abstract) and citation 1 (abstract), giving 1, 1 and 2. P2 occurs only in citation 1,
		// and its names are joined as p53|mdm2.
		assertEquals("TC\tAC\tTotal\tId\tName\n1\t1\t2\tP1\tp53\n0\t1\t1\tP2\tp53|mdm2\n", out);
	}

	@Test
	public void termStatisticsCountsTitleOnlyAndAbstractGroups() throws Exception {
		String out = TestUtil.run(TermStatistics.class, MEDLINE, "z:uniprot", "ids");
		// Rows are keyed by term text: p53 occurs in both citations, giving 1, 1 and 2, and mdm2
		// only in the one with an abstract.
		assertEquals("TC\tAC\tTotal\tId\tName\n1\t1\t2\tp53\tP1\n0\t1\t1\tmdm2\tP2\n", out);
	}

	@Test
	public void databaseNameExtractionFindsDatabaseNames() throws Exception {
		// Each output line starts with the enclosing element name, followed by the noun-phrase
		// chunk trimmed and without a leading "the". "a structure database" gives no line.
		assertEquals("ArticleTitle|UniProt database\nAbstractText|PDB\n", TestUtil.run(DatabaseNameExtraction.class,
				"<ArticleTitle><c c=\"NP\"> the UniProt database </c></ArticleTitle>"
						+ "<AbstractText><c c=\"NP\"> PDB </c>: <c c=\"NP\"> a structure database </c></AbstractText>"));
	}

	@Test
	public void elixirCSVAuthorNumberCountsAuthors() throws Exception {
		// Citation 1 has two Author elements and citation 2 has none, which prints 0.
		assertEquals("1|2\n2|0\n", TestUtil.run(ElixirCSVAuthorNumber.class, MEDLINE));
	}

	@Test
	public void elixirCSVPreparationWritesOneRowPerCitation() throws Exception {
		// The columns are pmid, the name argument, the journal title without markup, two flags,
		// the PubDate year, the first author as forename then surname, the title sentence with its
		// markup, and the affiliation text without markup. A missing field prints null.
		assertEquals("1|UniProt|Nucleic acids research|true|true|2004|Ann Lee|<SENT>The <z:uniprot ids=\"P1,P2\">p53</z:uniprot> gene.</SENT>|EBI, UK\n"
				+ "2|UniProt|Cell|false|false|null|null|<SENT>About <z:uniprot ids=\"P1\">p53</z:uniprot>.</SENT>|null\n",
				TestUtil.run(ElixirCSVPreparation.class, MEDLINE, "UniProt"));
	}

	@Test
	public void elixirDocumentFilteringDropsUnannotatedCitations() throws Exception {
		// The second citation is replaced by an empty PubmedArticle element rather than removed,
		// and the set wrapper stays.
		assertEquals("<PubmedArticleSet>" + CITATION1 + "<PubmedArticle></PubmedArticle></PubmedArticleSet>",
				TestUtil.run(ElixirDocumentFiltering.class, MEDLINE));
	}

	@Test
	public void extractMedlineCitationsKeepsTheListedIds() throws Exception {
		File ids = File.createTempFile("pmids", ".txt");
		Files.writeString(ids.toPath(), "2\n");
		// Only the listed citation is printed, without the PubmedArticleSet wrapper. The PMID 1
		// inside its CommentsCorrections does not pull in citation 1.
		assertEquals(CITATION2, TestUtil.run(ExtractMedlineCitations.class, MEDLINE, ids.getPath()));
	}

	@Test
	public void extractMedlineCitationsCountKeepsOneThenDropsN() throws Exception {
		// With argument 1 the first citation is kept and the next one dropped, and the set wrapper
		// is kept.
		assertEquals("<PubmedArticleSet>" + CITATION1 + "</PubmedArticleSet>", TestUtil.run(ExtractMedlineCitationsCount.class, MEDLINE, "1"));
	}

	@Test
	public void extractMedlineInteractionsListsThePairsOfTheMethod() throws Exception {
		// Only the hitPairTable whose method is ppi is read. Each pair prints pmid, h1 and h2
		// followed by an empty last field.
		assertEquals("7|A|B|\n", TestUtil.run(ExtractMedlineInteractions.class, "<MedlineCitation><PMID>7</PMID>"
				+ "<hitPairTable method=\"ppi\"><sent sid=\"s1\"><hp><h1>A</h1><h2>B</h2><verb>binds</verb></hp></sent></hitPairTable>"
				+ "<hitPairTable method=\"other\"><hp><h1>C</h1><h2>D</h2></hp></hitPairTable></MedlineCitation>", "ppi"));
	}

	@Test
	public void extractMedlineJournalsListsJournals() throws Exception {
		// The journal title keeps its inline markup, and the missing ISSN of citation 2 prints
		// null.
		assertEquals("1|<z:j>Nucleic acids research</z:j>|0305-1048\n2|Cell|null\n", TestUtil.run(ExtractMedlineJournals.class, MEDLINE));
	}

	@Test
	public void extractMedlineUniprotListsPmidUniprotPairs() throws Exception {
		// The uniprotid value is split on commas and trimmed, and the "entrez:" prefix is removed,
		// so both ids pair with pmid 7.
		assertEquals("7|P1\n7|Q2\n", TestUtil.run(ExtractMedlineUniprot.class,
				"<PMID>7</PMID><s>x <z:uniprot uniprotid=\"P1, entrez:Q2\">p53</z:uniprot></s>"));
	}

	@Test
	public void medline2TRECWritesOneDocPerCitation() throws Exception {
		// Markup inside the title is removed, leaving "Old news" as the document text.
		assertEquals("<DOC>\n<DOCNO>2</DOCNO>\n<TEXT>Old news</TEXT>\n</DOC>\n", TestUtil.run(Medline2TREC.class,
				"<MedlineCitation><PMID>2</PMID><ArticleTitle>Old <text>news</text></ArticleTitle></MedlineCitation>"));
	}

	@Test
	public void medlineDocumentSizeCountsCharacters() throws Exception {
		// The columns are pmid, abstract size, title size and their sum, in characters with markup
		// counted. Citation 1 gives 59 + 61 = 120, and citation 2 has no abstract, so 0 + 55 = 55.
		assertEquals("1|59|61|120\n2|0|55|55\n", TestUtil.run(MedlineDocumentSize.class, MEDLINE));
	}

	@Test
	public void medlineHeapLawTracksVocabularyGrowth() throws Exception {
		// The trailing f lines give each z:w word with its count: a twice and b once.
		assertEquals("0|0\n2|2\nf|a|2\nf|b|1\n", TestUtil.run(MedlineHeapLaw.class,
				"<PMID>1</PMID><z:w>a</z:w><z:w>b</z:w><PMID>2</PMID><z:w>a</z:w><PMID>3</PMID>", "2"));
	}

	@Test
	public void medlineStatisticsSumsPerYear() throws Exception {
		// The year comes from DateCreated, not PubDate. The byte sizes are the totals 120 and 55,
		// both under one kilobyte, so Size(KB) is 0. Only 2005 has an abstract.
		assertEquals("Year\tCitations\tAbstracts\tSize(KB)\tSize(B)\n2005\t1\t1\t0\t120\n2006\t1\t0\t0\t55\n",
				TestUtil.run(MedlineStatistics.class, MEDLINE));
	}

	@Test
	public void pmidTitleAbstractFlagsTitleAndAbstract() throws Exception {
		// Citation 2 has no Abstract element, so its second flag is false.
		assertEquals("1|true|true\n2|true|false\n", TestUtil.run(PMIDTitleAbstract.class, MEDLINE));
	}
}
