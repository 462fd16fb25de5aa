/*
 * Converts one XML article from standard input into JATS-style markup on standard output, using
 * two monq automata. The outer automaton, built in main, drops all text it does not match. It
 * picks out root tags, front-matter tags, the doi, three date elements, and whole title, abstract,
 * body, author and back-matter elements. Each whole element goes to process_paragraph, which runs
 * it through the inner automaton dfaP; there tag rules rename or delete tags while the remaining
 * text is copied. The actions share static flags and the doi, so the output depends on the order
 * in which elements appear in the input.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;

/**
 * A simple script that transforms the XML files from the Nature Publishing Group into NLM JATS format 
 * the output format used by Europe PubMed Central (PMC). The input is read from standard input and the
 * result is written to standard output, e.g.: 
 * <pre><code>java -classpath $CLASSPATH ebi.textmining.util.NPG2PMC &lt; npg-sample-input.xml</code></pre>
 * 
 */
public class NPG2PMC{

	/**
	 * Inner automaton used by process_paragraph; it stays null until main compiles it, so outer
	 * filtering must not start before that.
	 */
	private static Dfa dfaP = null;
	/**
	 * Maps the date element name (re, rv or acc) to the pub-type value that process_date writes.
	 */
	private static HashMap<String, String> pub_type = new HashMap<String, String> ();
	/**
	 * Set by get_doi and read by get_fm_start, so the article-id carries the doi only when a doi
	 * element comes before the fm start tag.
	 */
	private static String doi = "";
	/**
	 * Set once a headerx root is seen and never cleared; it changes how the body is wrapped.
	 */
	private static boolean headerx = false;
	/**
	 * True between the fm start and end tags, which lets the title actions add a title-group only
	 * to the front-matter title.
	 */
	private static boolean in_fm = false;
	static {
		
		pub_type.put("re", "epub");
		pub_type.put("rv", "revised");
		pub_type.put("acc", "accepted");
	}
	/**
	 * Treats a headerx start tag as the article root, writing the same doctype and article start
	 * as the article rule in main.
	 */
	private static AbstractFaAction get_start_headerx = new AbstractFaAction() {

		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			headerx = true;
			yytext.replace(start, yytext.length(), "<!DOCTYPE article PUBLIC \"-//NLM//DTD Journal Archiving and Interchange DTD v2.2 20060430//EN\" \"archivearticle.dtd\">\n<article>");

		}
	};
	private static AbstractFaAction get_start_body = new AbstractFaAction() {

		public void invoke(StringBuffer yytext, int start, DfaRun runner) {

			// Under a headerx root the body is opened inside a section and a paragraph, and
			// get_end_body closes both in the same case.
			if (headerx)
				yytext.replace(start, yytext.length(), "<body><sec><p>");
			else
				yytext.replace(start, yytext.length(), "<body>");

		}
	};

	private static AbstractFaAction get_end_body = new AbstractFaAction() {

		public void invoke(StringBuffer yytext, int start, DfaRun runner) {

			if (headerx)
				yytext.replace(start, yytext.length(), "</p></sec></body>");
			else
				yytext.replace(start, yytext.length(), "</body>");

		}
	};
	// .<doi type="doi">10.1038/leu.2017.132</doi>
	// .<oid id="a1" type="affiliation">Center for Hematology, Section of
	// Hematology, Department of Medicine, Roswell Park Cancer Institute,
	// Buffalo, NY, USA</oid>
	// .<doi type="doi">10.1038/embor.2017.61</doi>
	private static AbstractFaAction get_doi = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun dfarun) {
			// In the map from Xml.splitElement the ">" key holds the element content, so doi keeps
			// the text between the tags, and the element itself is deleted from the output.
			Map<String, String> attributes = Xml.splitElement(yytext, start);
			doi = attributes.get(">");
			yytext.delete(start, yytext.length());
		}
	};

	private static AbstractFaAction get_fm_start = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun dfarun) {
			// Opens the front matter and writes whatever doi has been captured so far as the
			// article-id.
			yytext.replace(start, yytext.length(),
					"<front><article-meta><article-id pub-id-type=\"doi\">"+ doi + "</article-id>");
			in_fm = true;

		}
	};

	private static AbstractFaAction get_fm_end = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun dfarun) {
			yytext.replace(start, yytext.length(),
					"</article-meta></front>");
			in_fm = false;

		}
	};

	private static AbstractFaAction get_atl_start = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun dfarun) {

			// The front-matter title gets a title-group wrapper; a title met elsewhere, for
			// example inside a reference, gets only article-title.
			if (in_fm)
				yytext.replace(start, yytext.length(),
						"<title-group><article-title>");
			else
				yytext.replace(start, yytext.length(), "<article-title>");

		}
	};

	private static AbstractFaAction get_atl_end = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun dfarun) {

			if (in_fm)
				yytext.replace(start, yytext.length(),
						"</article-title></title-group>");
			else
				yytext.replace(start, yytext.length(), "</article-title>");

		}
	};

	private static AbstractFaAction process_paragraph = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun dfarun) {
			Xml.splitElement(yytext, start);

			// Each call makes a fresh run over the shared compiled dfaP, and the filtered string
			// replaces the matched element; on IOException the trace is printed and the element
			// stays as matched.
			DfaRun newDfar = new DfaRun(dfaP);
			try {
				yytext.replace(start, yytext.length(),
						newDfar.filter(yytext.substring(start)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	private static AbstractFaAction process_aff_address = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun dfarun) {

			// Receives the text from an org end tag up to the first aff end tag, strips every tag
			// and a leading comma-space, and emits the rest as the address; for example "</org>,
			// City, Country</aff>" gives "</institution><addr-line>City,
			// Country</addr-line></aff>".
			yytext.replace(start, yytext.length(),
					"</institution>" +
							"<addr-line>"
							+ yytext.substring(start).replaceAll("<[^>]+>", "")
									.replaceAll("^, ", "") + "</addr-line>"
							+ "</aff>");
		}
	};
	
	
	private static AbstractFaAction process_date = new AbstractFaAction() {
		
		public void invoke(StringBuffer yytext, int start, DfaRun dfarun) {
			
			// The "<" key holds the element name, which selects the pub-type, and the day, month
			// and year attributes become child elements; so <acc day="D" month="M" year="Y"/>
			// becomes a pub-date with pub-type "accepted".
			Map<String, String> attributes = Xml.splitElement(yytext, start);
		
			yytext.replace(start, yytext.length(), 
					"<pub-date pub-type=\""+ pub_type.get(attributes.get("<"))  +"\"><day>" + attributes.get("day")+ "</day>" + "<month>"+ attributes.get("month") + "</month>"+
							"<year>"+ attributes.get("year") +"</year></pub-date>");
			
		}
	};

	public static void main(String[] args) throws ReSyntaxException,
			CompileDfaException, IOException {
		Nfa nfa = new Nfa(Nfa.NOTHING);
		// Both article and headerx are handled as roots, and either end tag closes the single
		// article element.
		nfa.or(Xml.STag("article"), new Printf(
				"<!DOCTYPE article PUBLIC \"-//NLM//DTD Journal Archiving and Interchange DTD v2.2 20060430//EN\" \"archivearticle.dtd\">\n<article>"));
		nfa.or(Xml.STag("headerx"), get_start_headerx);
		nfa.or(Xml.ETag("article"), new Printf("</article>"));
		nfa.or(Xml.ETag("headerx"), new Printf("</article>"));

		nfa.or(Xml.STag("fm"), get_fm_start);

		// Whole elements are matched here so that the inner automaton sees their start tags and
		// content together.
		nfa.or(Xml.GoofedElement("atl"), process_paragraph);// the main title
		nfa.or(Xml.GoofedElement("abs"), process_paragraph);// the abstract
		nfa.or(Xml.ETag("fm"), get_fm_end);
		
		nfa.or(Xml.GoofedElement("doi"), get_doi);

		nfa.or(Xml.GoofedElement("bdy"), process_paragraph);// the body of the
															// paper
		nfa.or(Xml.GoofedElement("aug"), process_paragraph);// the authors
		nfa.or(Xml.GoofedElement("bm"), process_paragraph);// bib in citations
		
		// The ! makes the match end at the first "/>", so only one self-closing date element is
		// taken at a time.
		nfa.or("<re (.*/>)!", process_date);// the re date
		nfa.or("<rv (.*/>)!", process_date);// the rv date
		nfa.or("<acc (.*/>)!", process_date);// the acc date

		
		// Dropping unmatched text discards everything outside the listed elements.
		Dfa dfa = nfa.compile(DfaRun.UNMATCHED_DROP);

		// for filtering in paragraphs
		Nfa nfaP = new Nfa(Nfa.NOTHING);

		nfaP.or(Xml.STag("atl"), get_atl_start);
		nfaP.or(Xml.ETag("atl"), get_atl_end);

		nfaP.or(Xml.STag("abs"), new Printf("<abstract>"));
		nfaP.or(Xml.ETag("abs"), new Printf("</abstract>"));

		nfaP.or(Xml.STag("bdy"), get_start_body);
		nfaP.or(Xml.ETag("bdy"), get_end_body);
		nfaP.or(Xml.STag("bm"), new Printf("<back>"));// bib in citations
		nfaP.or(Xml.ETag("bm"), new Printf("</back>"));
		nfaP.or(Xml.GoofedElement("cite"), new Printf(""));// citations

		nfaP.or(Xml.STag("aug"), new Printf("<contrib-group>"));// author group
		nfaP.or(Xml.ETag("aug"), new Printf("</contrib-group>"));
		nfaP.or(Xml.STag("au"), new Printf("<contrib contrib-type=\"author\">"));
		nfaP.or(Xml.ETag("au"), new Printf("</contrib>"));
		// first name and surname become one name, surname first
		nfaP.or("<fnm>(![^<]*)</fnm>[^<]*<snm>(![^<]*)</snm>", new Printf(true,
				"<name><surname>%2</surname><given-names>%1</given-names></name>"));

		// authors (they are currently in aug element)
		nfaP.or("<orf (!rid=\"a[0-9]+\")></orf>", new Printf(true,
				"<xref ref-type=\"aff\" %1/>"));
		nfaP.or("<orf ", new Printf("<xref ref-type=\"aff\" "));
		nfaP.or(Xml.GoofedElement("inits"), new Printf(""));

		// An aff directly followed by an oid with an id like a1 becomes an aff carrying that id,
		// and the oid is dropped.
		nfaP.or("<aff><oid (!id=\"a[0-9]+\")/>", new Printf(true,
				"<aff %1>"));
		// This match is longer than an org end tag alone, so it wins, and process_aff_address
		// closes the institution together with the address.
		nfaP.or("</org>(.*</aff>)!", process_aff_address);
		nfaP.or("<org>", new Printf("<institution>"));
		nfaP.or(" <org>", new Printf(" <institution>"));

		// text formatting tags
		nfaP.or(Xml.STag("i"), new Printf("<italic>"));
		nfaP.or(Xml.ETag("i"), new Printf("</italic>"));

		nfaP.or(Xml.STag("b"), new Printf("<bold>"));
		nfaP.or(Xml.ETag("b"), new Printf("</bold>"));

		nfaP.or(Xml.STag("super"), new Printf("<sup>"));
		nfaP.or(Xml.ETag("super"), new Printf("</sup>"));

		// page numbers
		nfaP.or(Xml.STag("fp"), new Printf(""));
		nfaP.or(Xml.ETag("fp"), new Printf(""));

		// accession tags are filtered out
		nfaP.or(Xml.STag("accession"), new Printf(""));
		nfaP.or(Xml.ETag("accession"), new Printf(""));

		// tags specific to bdy
		nfaP.or("<sec ([^>]+>)!", new Printf("<sec>"));
		nfaP.or(Xml.STag("sectitle"), new Printf("<title>"));
		nfaP.or(Xml.ETag("sectitle"), new Printf("</title>"));

		// tags specific to ref(bm)
		// tags that specify the reference and they should be eliminated
		nfaP.or(Xml.STag("bibrinl"), new Printf(""));
		nfaP.or(Xml.ETag("bibrinl"), new Printf(""));

		nfaP.or("<bibr ([^>]+/>)!", new Printf(""));
		nfaP.or(Xml.STag("bibr"), new Printf(""));
		nfaP.or(Xml.ETag("bibr"), new Printf(""));

		nfaP.or("<illusr ([^>]+/>)!", new Printf(""));
		nfaP.or(Xml.STag("scientific"), new Printf(""));
		nfaP.or(Xml.ETag("scientific"), new Printf(""));
		nfaP.or(Xml.STag("sir"), new Printf(""));
		nfaP.or(Xml.ETag("sir"), new Printf(""));
		nfaP.or(Xml.STag("figr"), new Printf(""));
		nfaP.or(Xml.ETag("figr"), new Printf(""));
		nfaP.or(Xml.STag("tablr"), new Printf(""));
		nfaP.or(Xml.ETag("tablr"), new Printf(""));

		nfaP.or(Xml.GoofedElement("table"), new Printf(""));
		nfaP.or(Xml.GoofedElement("objects"), new Printf(""));
		nfaP.or(Xml.STag("link"), new Printf(""));
		nfaP.or(Xml.STag("fig"), new Printf(""));
		nfaP.or(Xml.STag("bibl"), new Printf("<ref-list>"));
		nfaP.or(Xml.ETag("bibl"), new Printf("</ref-list>"));
		nfaP.or(Xml.STag("reftxt"), new Printf(
				"<nlm-citation><person-group person-group-type=\"author\">"));
		// Where an atl follows with no tag between, this longer match wins over the plain start
		// tag, and everything up to that atl is replaced.
		nfaP.or("<reftxt>([^<]*<atl>)!", new Printf(
				"<nlm-citation> <article-title>"));
		nfaP.or(Xml.ETag("reftxt"), new Printf("</nlm-citation>"));
		nfaP.or(Xml.STag("refau"), new Printf("<name>"));
		nfaP.or(Xml.ETag("refau"), new Printf("</name>"));
		// These longer matches beat the plain refau end tag, so the comma or "and" between author
		// names is consumed.
		nfaP.or("</refau>, ", new Printf("</name>"));
		nfaP.or("</refau> and ", new Printf("</name>"));
		// Needed because the shorter rule below cannot cross an italic element that sits between
		// the last author and the title.
		nfaP.or("</refau>([^<]*<i>[^<]+</i>[^<]*<atl>)!", new Printf(
				"</name></person-group> <article-title>"));
		
		nfaP.or("</refau>([^<]*<atl>)!", new Printf(
				"</name></person-group> <article-title>"));
		
		
		// Closes the author group and consumes " (" before the year; the closing ")" is consumed
		// by the cd rule.
		nfaP.or("</refau> \\(", new Printf("</name></person-group>"));
		nfaP.or("</atl>\\.", new Printf("</article-title>"));
		
		nfaP.or(Xml.STag("vid"), new Printf("<volume>"));
		nfaP.or(Xml.ETag("vid"), new Printf("</volume>"));
		// Here and for jtl, ppf and ppl, the punctuation after the end tag (comma, en dash or
		// period) is consumed with it, because the longer match wins.
		nfaP.or("</vid>,", new Printf("</volume>"));
		nfaP.or(Xml.STag("cd"), new Printf("<year>"));
		nfaP.or(Xml.ETag("cd"), new Printf("</year>"));
		nfaP.or("</cd>\\)", new Printf("</year>"));
		nfaP.or(Xml.STag("jtl"), new Printf("<source>"));
		nfaP.or(Xml.ETag("jtl"), new Printf("</source>"));
		nfaP.or("</jtl>,", new Printf("</source>"));
		nfaP.or(Xml.STag("ppf"), new Printf("<fpage>"));
		nfaP.or(Xml.ETag("ppf"), new Printf("</fpage>"));
		nfaP.or("</ppf>&ndash;", new Printf("</fpage>"));
		nfaP.or(Xml.STag("ppl"), new Printf("<lpage>"));
		nfaP.or(Xml.ETag("ppl"), new Printf("</lpage>"));
		nfaP.or("</ppl>\\.", new Printf("</lpage>"));
		// Only the tag name is replaced, so the bib attributes carry over into ref.
		nfaP.or("<bib ", new Printf("<ref "));
		nfaP.or(Xml.ETag("bib"), new Printf("</ref>"));

		// Unmatched text is copied, so element content survives while the tags are rewritten.
		dfaP = nfaP.compile(DfaRun.UNMATCHED_COPY);

		DfaRun dfar = new DfaRun(dfa);
		// The whole input is filtered in one pass from standard input to standard output.
		dfar.setIn(System.in);
		dfar.filter(System.out);
	}

}
