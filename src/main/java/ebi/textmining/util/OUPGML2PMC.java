/*
 * Converts a tagged article read from standard input into NLM archiving-DTD article XML on
 * standard output, in two passes. The outer automaton built in main keeps only the art, fm and
 * date tags and the whole title, abstract, author, body and back-matter elements, and drops all
 * other text. Each whole element goes to process_paragraph, which reruns it through the inner
 * automaton dfaP. That inner pass renames or deletes inline tags and rebuilds author names and
 * citations, copying any text it does not match. The static fields doi, p_count and dfaP carry
 * state between the actions, so art must open before fm and dfaP must be compiled before filtering
 * starts.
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

public class OUPGML2PMC {

	/**
	 * Inner automaton used by process_paragraph; main assigns it before the outer pass begins.
	 */
	private static Dfa dfaP = null;
	/**
	 * Maps a date tag name (re, rv, acc) to the pub-type value written by process_date.
	 */
	private static HashMap<String, String> pub_type = new HashMap<String, String>();
	
	static {
		pub_type.put("re", "epub");
		pub_type.put("rv", "revised");
		pub_type.put("acc", "accepted");
	}
	
	/**
	 * Depth of open p elements in the inner pass, so that only the outermost paragraph keeps its
	 * tags: <p>a<p>b</p></p> comes out as <p>ab</p>.
	 */
	private static int p_count = 0;
	/**
	 * DOI read from the art start tag and later written into the article-id by get_fm_start.
	 */
	private static String doi = "";
	
	private static AbstractFaAction get_start_p = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			if (p_count != 0) {
				yytext.replace(start, yytext.length(), "");
			}
			p_count++;
		}
	};
	private static AbstractFaAction get_end_p = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Decrementing before the test means the closing tag that brings the depth back to
			// zero is the one kept.
			p_count--;
			if (p_count != 0) {
				yytext.replace(start, yytext.length(), "");
			}
		}
	};
	private static AbstractFaAction get_start_sec = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			yytext.replace(start, yytext.length(), "<sec><p>");
			p_count++;
		}
	};
	private static AbstractFaAction get_end_sec = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			p_count--;
			yytext.replace(start, yytext.length(), "</p></sec>");
		}
	};
	
	private static AbstractFaAction get_name = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Splitting on both angle brackets puts the first name at index 2 and the surname at
			// index 6: <fnm>John</fnm><snm>Smith</snm> gives "", fnm, John, /fnm, "", snm, Smith,
			// and becomes surname Smith with given-names John.
			String [] str = yytext.substring(start).split("<|>");
			yytext.replace(start, yytext.length(), "<name><surname>" + str[6] + "</surname><given-names>" + str[2] + "</given-names></name>");
		}
	};

	private static AbstractFaAction get_art_start = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// The doi attribute must be read before the start tag is replaced by the doctype and
			// article opening.
			Map<String, String> map = Xml.splitElement(yytext, start);
			doi = map.get("doi");
			yytext.replace(start, yytext.length(), "<!DOCTYPE article PUBLIC \"-//NLM//DTD Journal Archiving and Interchange DTD v2.2 20060430//EN\" \"archivearticle.dtd\"> \n" + "<article>");
		}
	};
	
	private static AbstractFaAction get_fm_start = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			yytext.replace(start, yytext.length(), "<front><article-meta><article-id pub-id-type=\"doi\">" + doi + "</article-id>");
		}
	};
	
	private static AbstractFaAction process_paragraph = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Xml.splitElement(yytext,start);
			
			// A fresh DfaRun over the shared dfaP filters the element text from start onward, and
			// the result replaces it; on an IOException the stack trace is printed and the element
			// is left as matched.
			DfaRun dfaRun = new DfaRun(dfaP);
			try {
				yytext.replace(start, yytext.length(), dfaRun.filter(yytext.substring(start)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	private static AbstractFaAction get_start_cross_ref = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// Rebuilds the tag as an xref, with ref-type taken from the type attribute and rid
			// from refid.
			yytext.replace(start, yytext.length(), "<xref ref-type=\"" + map.get("type") + "\" rid=\"" + map.get("refid") + "\">");
		}
		
	};

	private static AbstractFaAction process_date = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// The tag name, stored under the "<" key, picks the pub-type from pub_type, and the
			// day, mo and yr attributes fill the date parts; <acc day="3" mo="5" yr="2004">
			// becomes an accepted pub-date with day 3, month 5 and year 2004.
			Map<String, String> map = Xml.splitElement(yytext, start);
			yytext.replace(start, yytext.length(), "<pub-date pub-type=\"" + pub_type.get(map.get("<")) + "\">" + "<day>" + map.get("day") + "</day>" + "<month>" + map.get("mo") + "</month>" + "<year>" + map.get("yr") + "</year>" + "</pub-date>");
		}

	};
	
	/**
	 * Strips the italic, bold, subscript and small-caps tags but keeps their text, for citation
	 * parts that are written as plain text.
	 */
	private static String remove_tags(String string) {
		return string.replaceAll("<it>", "").replaceAll("</it>", "")
				.replaceAll("<b>", "").replaceAll("</b>", "")
				.replaceAll("<inf>", "").replaceAll("</inf>", "")
				.replaceAll("<scp>", "").replaceAll("</scp>", "");
	};
	
	private static AbstractFaAction get_other_ref = new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			try {
			// Only content with a <date> after its first character is converted; otherwise, or
			// when any step throws, the element stays as matched, and on an exception its text and
			// stack trace go to standard error.
			Map<String, String> map = Xml.splitElement(yytext, start);
			if (map.get(">").indexOf("<date>") > 0) {
				int position = map.get(">").indexOf("<date>");
				// Authors run up to <date>, or up to <title> when a title comes first.
				if (map.get(">").indexOf("<title>") < map.get(">").indexOf("<date>") && map.get(">").indexOf("<title>") > -1) {
					position = map.get(">").indexOf("<title>");
				}
				// Authors are separated by ".," or " and ", and each is split on commas into
				// surname and given names: "Smith, J.A., Doe, B." gives Smith/J.A and Doe/B.
				String [] authors = map.get(">").substring(0, position).split("\\.,| and ");
				String authorList = "";
				for (String author : authors) {
					String [] author_names = author.split(",");
					authorList += "<name><surname>" + remove_tags(author_names[0].trim()) + "</surname>";
					if (author_names.length > 1) {
						authorList += "<given-names>" + remove_tags(author_names[1].trim()) + "</given-names>";
					}
					authorList += "</name>";
				}
				String articleTitle = "";
				// The article title is the text between </date> and <title>, and is added only
				// when that gap is non-empty.
				if ((map.get(">").indexOf("</date>") + "</date>".length()) < map.get(">").indexOf("<title>")) {
					articleTitle = "<article-title>" + remove_tags(map.get(">").substring(
							map.get(">").indexOf("</date>") + "</date>".length(), map
									.get(">").indexOf("<title>")).trim()
							.replaceAll("<it>", "").replaceAll("</it>", "")
							.replaceAll("<b>", "").replaceAll("</b>", "")
							.replaceAll("<inf>", "").replaceAll("</inf>", "")
							.replaceAll("<scp>", "").replaceAll("</scp>", "")) + "</article-title>";
				}
				String source = "";
				// The source is the text held between the title tags.
				if (map.get(">").indexOf("<title>") + "<title>".length() < map.get(">").indexOf("</title>")) {
					source = "<source>" + remove_tags(map.get(">").substring(
							map.get(">").indexOf("<title>") + "<title>".length(), map
									.get(">").indexOf("</title>")).trim())
							+ "</source>";
				}
				String year = map.get(">").substring(map.get(">").indexOf("<date>") + "<date>".length(), map.get(">").indexOf("</date>")).trim();
				String volume = "";
				// Volume and page parts are optional; when a tag is absent, that part stays empty
				// in the citation.
				if (map.get(">").indexOf("<volume-nr>") > 0) {
				volume = "<volume>" + map.get(">").substring(map.get(">").indexOf("<volume-nr>") + "<volume-nr>".length(), map.get(">").indexOf("</volume-nr>")).trim() + "</volume>";
				}
				String first_page = "";
				String last_page = "";
				if (map.get(">").indexOf("<first-page>") + "<first-page>".length() < map.get(">").indexOf("</first-page>")) {
					first_page = "<fpage>" + map.get(">").substring(map.get(">").indexOf("<first-page>") + "<first-page>".length(), map.get(">").indexOf("</first-page>")).trim() + "</fpage>";
					// The last page is everything after </first-page> plus one more character, so
					// content ending <first-page>10</first-page>-25 yields fpage 10 and lpage 25.
					if (map.get(">").indexOf("</first-page>") + "</first-page> ".length() < map.get(">").length()) {
					last_page = "<lpage>" + map.get(">").substring(map.get(">").indexOf("</first-page>") + "</first-page> ".length()).trim() + "</lpage>";
					}
				}
				yytext.replace(
						start,
						yytext.length(),
						"<nlm-citation citation-type=\"journal\">"
								+ "<person-group person-group-type=\"author\">"
								+ authorList
								+ "</person-group>"
								+ articleTitle
								+ source
								+ "<year>"
								+ year 
								+ "</year>"
								+ volume
								+ first_page 
								+ last_page 
								+ "</nlm-citation>");
			}
			} catch (Exception e) {
				System.err.println(yytext.substring(start));
				e.printStackTrace();
			}
		}

	};
	
	public static void main(String[] args) throws ReSyntaxException, CompileDfaException, IOException {
		// Both automata start from NOTHING and gain one alternative per tag.
		Nfa nfa = new Nfa(Nfa.NOTHING);

		nfa.or(Xml.STag("art"), get_art_start);
		nfa.or(Xml.STag("fm"), get_fm_start);
		// GoofedElement matches a whole element together with its content, so each of these
		// reaches process_paragraph as one piece.
		nfa.or(Xml.GoofedElement("atl"), process_paragraph);
		nfa.or(Xml.GoofedElement("abs"), process_paragraph);
		// Fixed closing markup is emitted through Printf in place of the matched end tag.
		nfa.or(Xml.ETag("fm"), new Printf("</article-meta></front>"));
		nfa.or(Xml.GoofedElement("bdy"), process_paragraph);
		nfa.or(Xml.ETag("art"), new Printf("</article>"));
		nfa.or(Xml.GoofedElement("aug"), process_paragraph);
		nfa.or(Xml.GoofedElement("bm"), process_paragraph);
		
		nfa.or(Xml.STag("re"), process_date);
		nfa.or(Xml.STag("rv"), process_date);
		nfa.or(Xml.STag("acc"), process_date);
		
		// UNMATCHED_DROP discards text outside the listed tags, so only converted parts reach the
		// output.
		Dfa dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
		
		Nfa nfaP = new Nfa(Nfa.NOTHING);
		nfaP.or(Xml.STag("atl"), new Printf("<title-group><article-title>"));
		nfaP.or(Xml.ETag("atl"), new Printf("</article-title></title-group>"));
		nfaP.or(Xml.STag("abs"), new Printf("<abstract>"));
		nfaP.or(Xml.ETag("abs"), new Printf("</abstract>"));
		nfaP.or(Xml.STag("bdy"), new Printf("<body>"));
		nfaP.or(Xml.ETag("bdy"), new Printf("</body>"));
		nfaP.or(Xml.STag("bm"), new Printf("<back>"));
		nfaP.or(Xml.ETag("bm"), new Printf("</back>"));
		nfaP.or(Xml.STag("st"), new Printf("<title>"));
		nfaP.or(Xml.ETag("st"), new Printf("</title>"));
		nfaP.or(Xml.STag("aug"), new Printf("<contrib-group>"));
		nfaP.or(Xml.ETag("aug"), new Printf("</contrib-group>"));
		nfaP.or(Xml.STag("au"), new Printf("<contrib contrib-type=\"author\">"));
		nfaP.or(Xml.ETag("au"), new Printf("</contrib>"));
		// Matches a run from <fnm> through </snm> and hands it to get_name.
		nfaP.or("<fnm>(.*</snm>)!", get_name);
		// An empty Printf deletes the whole matched element, content included.
		nfaP.or(Xml.GoofedElement("cor"), new Printf(""));
		nfaP.or(Xml.GoofedElement("aff"), new Printf(""));
		nfaP.or(Xml.STag("it"), new Printf("<italic>"));
		nfaP.or(Xml.ETag("it"), new Printf("</italic>"));
		nfaP.or(Xml.STag("b"), new Printf("<bold>"));
		nfaP.or(Xml.ETag("b"), new Printf("</bold>"));
		nfaP.or(Xml.STag("unl"), new Printf("<bold>"));
		nfaP.or(Xml.ETag("unl"), new Printf("</bold>"));
		nfaP.or(Xml.STag("inter-ref"), new Printf("<bold>"));
		nfaP.or(Xml.ETag("inter-ref"), new Printf("</bold>"));
		nfaP.or(Xml.GoofedElement("f"), new Printf(""));
		nfaP.or(Xml.GoofedElement("fd"), new Printf(""));
		nfaP.or(Xml.GoofedElement("inline-formula"), new Printf(""));
		nfaP.or(Xml.GoofedElement("a"), new Printf(""));
		nfaP.or(Xml.GoofedElement("disp-formula"), new Printf(""));
		nfaP.or(Xml.STag("l"), new Printf("<list>"));
		nfaP.or(Xml.ETag("l"), new Printf("</list>"));
		nfaP.or(Xml.STag("li"), new Printf("<list-item><p>"));
		nfaP.or(Xml.ETag("li"), new Printf("</p></list-item>"));
		nfaP.or(Xml.STag("inf"), new Printf("<sub>"));
		nfaP.or(Xml.ETag("inf"), new Printf("</sub>"));
		nfaP.or(Xml.GoofedElement("cross-ref"), new Printf(""));
		nfaP.or(Xml.GoofedElement("inline-fig"), new Printf(""));
		nfaP.or(Xml.GoofedElement("tbl"), new Printf(""));
		nfaP.or(Xml.GoofedElement("tblbdy"), new Printf(""));
		nfaP.or(Xml.GoofedElement("tblfn"), new Printf(""));
		// Small-caps tags are removed, but the text between them is copied.
		nfaP.or(Xml.STag("scp"), new Printf(""));
		nfaP.or(Xml.ETag("scp"), new Printf(""));
		nfaP.or(Xml.STag("caption"), new Printf(""));
		nfaP.or(Xml.ETag("caption"), new Printf(""));
		nfaP.or(Xml.STag("link"), new Printf(""));
		nfaP.or(Xml.GoofedElement("fig"), new Printf(""));
		nfaP.or(Xml.STag("bibl"), new Printf("<ref-list>"));
		nfaP.or(Xml.ETag("bibl"), new Printf("</ref-list>"));
		// Only the tag name is rewritten, so the attributes of bib carry over to ref.
		nfaP.or("<bib ", new Printf("<ref "));
		nfaP.or(Xml.ETag("bib"), new Printf("</ref>"));
		nfaP.or(Xml.GoofedElement("no"), new Printf(""));
		nfaP.or(Xml.STag("p"), get_start_p);
		nfaP.or(Xml.ETag("p"), get_end_p);
		nfaP.or(Xml.GoofedElement("other-ref"), get_other_ref);

		// UNMATCHED_COPY keeps all unmatched text inside an element; the field must be set before
		// filtering because process_paragraph reads it.
		dfaP = nfaP.compile(DfaRun.UNMATCHED_COPY);
		
		// Reads standard input to its end and writes the converted article to standard output.
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter(System.out);

	}
	
}
