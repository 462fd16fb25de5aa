/*
 * Feeds each publisher converter a small article in its own tag set and compares the whole output
 * with the expected document in the NLM archiving DTD 2.2, which begins with the shared DOCTYPE
 * line. It also runs the general XSLT runner with a stylesheet written to a temporary file, and
 * two tools that apply their own stylesheets. The expected strings fix the element mapping, the
 * order of elements and the blanks exactly, so any change in a converter's output shows up here as
 * a mismatch of the full string.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

/** The converters of publisher XML to the NLM archiving DTD 2.2, and the XSLT tools, each through its main. */
public class PublisherConvertersTest {
	/**
	 * Every converted article is expected to start with this line. Elsevier and NPG output follow
	 * it directly with a newline, OUPGML2PMC adds a blank before the newline, and the BMC output
	 * breaks the line before PUBLIC.
	 */
	static final String DOCTYPE = "<!DOCTYPE article PUBLIC \"-//NLM//DTD Journal Archiving and Interchange DTD v2.2 20060430//EN\" \"archivearticle.dtd\">";

	@Test
	public void elsevier2PMCConvertsAnArticle() throws Exception {
		// ce:doi becomes the doi article-id. Given name and surname swap into a name element with
		// the surname first, and the cross-ref with its sup becomes an aff xref. The affiliation
		// label and text are joined by a blank. The date-received attributes become an epub
		// pub-date. Acknowledgment moves from body to back as ack, and bib-reference becomes ref.
		assertEquals(DOCTYPE + "\n<article><front><article-meta><article-id pub-id-type=\"doi\">10.1016/x</article-id>"
				+ "<title-group><article-title>T</article-title></title-group><contrib-group><contrib contrib-type=\"author\">"
				+ "<name><surname>Lee</surname><given-names>Ann</given-names></name><xref ref-type=\"aff\" rid=\"aff1\">a</xref></contrib>"
				+ "<aff id=\"aff1\">a EBI</aff></contrib-group><pub-date pub-type=\"epub\"><day>1</day><month>2</month><year>2005</year></pub-date>"
				+ "<abstract><p>Abs.</p></abstract></article-meta></front><body><sec><title>Intro</title><p>Text <italic>x</italic>.</p></sec></body>"
				+ "<back><ack>Thanks.</ack><ref id=\"b1\">Ref.</ref></back></article>",
				TestUtil.run(Elsevier2PMC.class, "<article><item-info><ce:doi>10.1016/x</ce:doi></item-info><head><ce:title>T</ce:title>"
						+ "<ce:author-group><ce:author><ce:given-name>Ann</ce:given-name><ce:surname>Lee</ce:surname><ce:cross-ref refid=\"aff1\">"
						+ "<ce:sup>a</ce:sup></ce:cross-ref></ce:author><ce:affiliation id=\"aff1\"><ce:label>a</ce:label><ce:textfn>EBI</ce:textfn>"
						+ "</ce:affiliation></ce:author-group><ce:date-received day=\"1\" month=\"2\" year=\"2005\"/><ce:abstract><ce:abstract-sec>"
						+ "<ce:simple-para>Abs.</ce:simple-para></ce:abstract-sec></ce:abstract></head><body><ce:sections><ce:section>"
						+ "<ce:section-title>Intro</ce:section-title><ce:para>Text <ce:italic>x</ce:italic>.</ce:para></ce:section></ce:sections>"
						+ "<ce:acknowledgment>Thanks.</ce:acknowledgment></body><tail><ce:bibliography><ce:bib-reference id=\"b1\">Ref."
						+ "</ce:bib-reference></ce:bibliography></tail></article>"));
	}

	@Test
	public void elsevier2PMCDropsOnlyTheReferencesTitle() throws Exception {
		// The section titled References loses only its title, and its paragraph stays in an
		// untitled sec. The Appendix title is kept.
		assertEquals(DOCTYPE + "\n<article><body><sec><title>Appendix</title><p>A.</p></sec><sec><p>R.</p></sec></body></article>",
				TestUtil.run(Elsevier2PMC.class, "<article><body><ce:section><ce:section-title>Appendix</ce:section-title><ce:para>A.</ce:para>"
						+ "</ce:section><ce:section><ce:section-title>References</ce:section-title><ce:para>R.</ce:para></ce:section></body></article>"));
	}

	@Test
	public void npg2PMCConvertsAnArticle() throws Exception {
		// i becomes italic, orf becomes an empty xref with the same rid, and org and cty become
		// institution and addr-line without the separating comma. The sec id is dropped. Inside
		// reftxt, refau, cd, jtl, ppf and ppl become name, year, source, fpage and lpage, and the
		// punctuation between them is dropped, except the blank before source.
		assertEquals(DOCTYPE + "\n<article><front><article-meta><article-id pub-id-type=\"doi\">10.1038/x.1</article-id>"
				+ "<title-group><article-title>A <italic>title</italic></article-title></title-group><contrib-group><contrib contrib-type=\"author\">"
				+ "<name><surname>Lee</surname><given-names>Ann</given-names></name><xref ref-type=\"aff\" rid=\"a1\"/></contrib><aff id=\"a1\">"
				+ "<institution>EBI</institution><addr-line>Hinxton</addr-line></aff></contrib-group><pub-date pub-type=\"epub\"><day>2</day>"
				+ "<month>1</month><year>2017</year></pub-date><abstract><p>Abs.</p></abstract></article-meta></front><body><sec><title>Intro</title>"
				+ "<p>Text.</p></sec></body><back><ref-list><ref id=\"b1\"><nlm-citation><person-group person-group-type=\"author\"><name>Kim B</name>"
				+ "<name>Lee A</name></person-group><year>2001</year> <source>Cell</source> <fpage>1</fpage><lpage>9</lpage></nlm-citation></ref>"
				+ "</ref-list></back></article>",
				TestUtil.run(NPG2PMC.class, "<article><pubfm><doi>10.1038/x.1</doi></pubfm><fm><atl>A <i>title</i></atl><aug><au><fnm>Ann</fnm>"
						+ "<snm>Lee</snm><orf rid=\"a1\"></orf></au><aff><oid id=\"a1\"/><org>EBI</org>, <cty>Hinxton</cty></aff></aug><hst>"
						+ "<re year=\"2017\" month=\"1\" day=\"2\"/></hst><abs><p>Abs.</p></abs></fm><bdy><sec id=\"s1\"><sectitle>Intro</sectitle>"
						+ "<p>Text.</p></sec></bdy><bm><bibl><bib id=\"b1\"><reftxt><refau>Kim B</refau>, <refau>Lee A</refau> (<cd>2001</cd>) "
						+ "<jtl>Cell</jtl>, <ppf>1</ppf>&ndash;<ppl>9</ppl>.</reftxt></bib></bibl></bm></article>"));
	}

	@Test
	public void npg2PMCKeepsEachReference() throws Exception {
		// Each bib becomes its own ref. Markup inside jtl survives as italic within source, and
		// atl in a reference becomes article-title.
		assertEquals(DOCTYPE + "\n<article><back><ref-list><ref id=\"b1\"><nlm-citation><person-group person-group-type=\"author\"><name>Kim B</name>"
				+ "</person-group><year>2001</year> <source><italic>Cell</italic></source></nlm-citation></ref><ref id=\"b2\"><nlm-citation>"
				+ "<person-group person-group-type=\"author\"><name>Roe C</name></person-group> <article-title>A study</article-title></nlm-citation>"
				+ "</ref></ref-list></back></article>",
				TestUtil.run(NPG2PMC.class, "<article><bm><bibl><bib id=\"b1\"><reftxt><refau>Kim B</refau> (<cd>2001</cd>) <jtl><i>Cell</i></jtl>"
						+ "</reftxt></bib><bib id=\"b2\"><reftxt><refau>Roe C</refau> <atl>A study</atl>.</reftxt></bib></bibl></bm></article>"));
	}

	@Test
	public void oupGML2PMCConvertsAnArticle() throws Exception {
		// The doi comes from the art attribute, and the aff has no xref and is dropped from
		// contrib-group. The plain other-ref text is parsed: "Smith, J., Doe, A." gives two names,
		// date gives year, the text before title becomes article-title, volume-nr and first-page
		// give volume and fpage, and the trailing 20 becomes lpage. citation-type journal is
		// added.
		assertEquals(DOCTYPE + " \n<article><front><article-meta><article-id pub-id-type=\"doi\">10.1093/x/1</article-id>"
				+ "<title-group><article-title>A <italic>title</italic></article-title></title-group><contrib-group><contrib contrib-type=\"author\">"
				+ "<name><surname>Lee</surname><given-names>Ann</given-names></name></contrib></contrib-group><pub-date pub-type=\"epub\"><day>1</day>"
				+ "<month>2</month><year>2005</year></pub-date><abstract><p>Abs.</p></abstract></article-meta></front><body><sec><title>Intro</title>"
				+ "<p>Text.</p></sec></body><back><ref-list><ref id=\"b1\"><nlm-citation citation-type=\"journal\"><person-group person-group-type=\"author\">"
				+ "<name><surname>Smith</surname><given-names>J</given-names></name><name><surname>Doe</surname><given-names>A.</given-names></name>"
				+ "</person-group><article-title>Old work</article-title><source>Cell</source><year>2001</year><volume>5</volume><fpage>10</fpage>"
				+ "<lpage>20</lpage></nlm-citation></ref></ref-list></back></article>",
				TestUtil.run(OUPGML2PMC.class, "<art doi=\"10.1093/x/1\"><fm><atl>A <it>title</it></atl><aug><au><fnm>Ann</fnm> <snm>Lee</snm></au>"
						+ "<aff>EBI</aff></aug><re day=\"1\" mo=\"2\" yr=\"2005\"></re><abs><p>Abs.</p></abs></fm><bdy><sec><st>Intro</st><p>Text.</p>"
						+ "</sec></bdy><bm><bibl><bib id=\"b1\"><other-ref>Smith, J., Doe, A. <date>2001</date> Old work <title>Cell</title> "
						+ "<volume-nr>5</volume-nr> <first-page>10</first-page> 20</other-ref></bib></bibl></bm></art>"));
	}

	@Test
	public void xslTransformationAppliesTheGivenStylesheet() throws Exception {
		// The stylesheet counts the a elements of the input.
		File xsl = File.createTempFile("count", ".xsl");
		Files.writeString(xsl.toPath(), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><n><xsl:value-of select=\"count(//a)\"/></n></xsl:template></xsl:stylesheet>");
		// Two a elements give 2, and the output starts with a UTF-8 XML declaration with no
		// newline after it.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><n>2</n>", TestUtil.run(XSLTransformation.class, "<r><a/><a/></r>", xsl.getPath()));
	}

	@Test
	public void xslTransformationBMCConvertsABMCArticle() throws Exception {
		// The expected output starts with a newline and breaks the DOCTYPE before PUBLIC. Titles
		// are unwrapped from p, it markup is dropped so the text reads "Text x.", pubid becomes
		// the doi article-id, and the refgrp in bm yields no back element.
		assertEquals("\n" + DOCTYPE.replace("article PUBLIC", "article\n  PUBLIC")
				+ "\n<article><front><article-meta><article-id pub-id-type=\"doi\">10.1186/1</article-id><title-group><article-title>A title</article-title>"
				+ "</title-group><contrib-group><contrib contrib-type=\"author\"><name><surname>Lee</surname><given-names>Ann</given-names></name></contrib>"
				+ "</contrib-group><abstract><sec><title>Background</title><p>Abs.</p></sec></abstract></article-meta></front><body><sec><title>Intro</title>"
				+ "<p>Text x.</p></sec></body></article>",
				TestUtil.run(XSLTransformationBMC.class, "<art><fm><bibl><title><p>A <it>title</it></p></title><aug><au id=\"A1\"><snm>Lee</snm>"
						+ "<fnm>Ann</fnm></au></aug><xrefbib><pubidlist><pubid idtype=\"doi\">10.1186/1</pubid></pubidlist></xrefbib></bibl><abs><sec>"
						+ "<st><p>Background</p></st><p>Abs.</p></sec></abs></fm><bdy><sec><st><p>Intro</p></st><p>Text <it>x</it>.</p></sec></bdy>"
						+ "<bm><refgrp><bibl id=\"B1\"><title><p>Ref</p></title></bibl></refgrp></bm></art>"));
	}

	@Test
	public void xslTransformationIeXMLHTMLMarksTheAnnotations() throws Exception {
		// Both e ids and z:species ids become the title of a mark element, and the s content is
		// placed in the body of an html page indented by three blanks.
		assertEquals("<html>\n   <body>The <mark title=\"uniprot:P1\">p53</mark> in <mark title=\"9606\">human</mark>.</body>\n</html>",
				TestUtil.run(XSLTransformationIeXMLHTML.class, "<doc xmlns:z=\"http://www.ebi.ac.uk/z\"><s>The <e id=\"uniprot:P1\">p53</e> in "
						+ "<z:species ids=\"9606\">human</z:species>.</s></doc>"));
		// Here the z prefix has no namespace declaration and sits inside a text element, and
		// z:uniprot ids are still marked.
		assertEquals("<html>\n   <body>The <mark title=\"P04637\">p53</mark> and <mark title=\"gene\">MDM2</mark>.</body>\n</html>",
				TestUtil.run(XSLTransformationIeXMLHTML.class, "<doc><text>The <z:uniprot ids=\"P04637\">p53</z:uniprot> and <e id=\"gene\">MDM2</e>.</text></doc>"));
	}
}
