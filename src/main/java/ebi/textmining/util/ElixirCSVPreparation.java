/*
 * Turns XML citations read from standard input into pipe-separated lines, one per MedlineCitation.
 * The start tag resets the per-citation fields. Element actions fill those fields as they appear,
 * and the end tag prints them in this order: PMID, dbName, journal, NAR, eCountry, pub_date,
 * first_author, article_title, affiliation. Any field not found prints as "null". dbName comes
 * from args[0] and is the same on every line.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class ElixirCSVPreparation {

	private static Dfa dfa = null;
	private static String dbName = null;
	private static String PMID = null;
	private static String journal = null;
	private static boolean NAR = false;
	private static String affiliation = null;
	private static boolean eCountry = false;
	private static String pub_date = null;
	private static String first_author = null;
	private static String article_title = null;
	
	private static AbstractFaAction get_medline_citation_start = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			PMID=null;
			journal=null;
			NAR=false;
			eCountry=false;
			affiliation=null;
			pub_date=null;
			first_author=null;
			article_title = null;
		}
			
	};
	
	private static AbstractFaAction get_medline_citation_end = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			System.out.println(PMID + "|" + dbName + "|" + journal  + "|" + NAR + "|" + eCountry + "|" + pub_date + "|" + first_author + "|" + article_title + "|" + affiliation);	
		}
			
	};
	
	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// Only the first PMID in a citation is kept; the start-tag reset allows the next
			// citation to set it again.
			if (PMID == null){
				PMID  = map.get(">");
			}
		}
	};
	
	private static AbstractFaAction get_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// The <z:j> annotation tags are stripped from the journal text. NAR is true only when
			// the stripped text exactly equals the string below.
			journal  = map.get(">").replaceAll("<z:j>", "").replaceAll("</z:j>", "");
			if (journal.equals("Nucleic acids research"))
				NAR = true;
		}
	};
	
	private static AbstractFaAction get_affiliation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// A later Affiliation overwrites the text. eCountry, however, stays true once any
			// affiliation in the citation contains a z:c tag.
			affiliation  = map.get(">").replaceAll("<z:c>", "").replaceAll("</z:c>", "");
			if (yytext.indexOf("z:c", start) > 0)
				eCountry = true;		
		}
	};
	
	private static AbstractFaAction get_pubdate = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			try{
			// "Year>" is 5 characters, so the offset skips past the opening tag. If a PubDate has
			// no Year, indexOf returns -1, the substring throws, and pub_date keeps its earlier
			// value.
			pub_date  = yytext.substring(yytext.indexOf("Year>", start) + 5, yytext.indexOf("</Year>", start));
			}catch (Exception e){
			}
		}
	};
	
	private static AbstractFaAction get_author_list = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			try{
			// Joins the first ForeName and first LastName after the match start with a space, each
			// tag-name offset being 9 characters. If either tag is missing, the exception is
			// swallowed and first_author keeps its earlier value.
			first_author  = (yytext.substring(yytext.indexOf("ForeName>", start) + 9, yytext.indexOf("</ForeName>", start)) + " " + yytext.substring(yytext.indexOf("LastName>", start) + 9, yytext.indexOf("</LastName>", start)));		
			}catch (Exception e){
			}
		}
	};
	
	private static AbstractFaAction get_article_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// Strips <text> wrapper tags so that only the title text remains.
			article_title  = map.get(">").replaceAll("<text>", "").replaceAll("</text>", "");
		}
	};
	
	static {
		Nfa nfa;
		try {
			nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.STag("MedlineCitation"), get_medline_citation_start);
			nfa.or(Xml.ETag("MedlineCitation"), get_medline_citation_end);
			nfa.or(Xml.GoofedElement("PMID"), get_pmid);
			nfa.or(Xml.GoofedElement("Title"), get_title);
			nfa.or(Xml.GoofedElement("Affiliation"), get_affiliation);
			nfa.or(Xml.GoofedElement("PubDate"), get_pubdate);
			nfa.or(Xml.GoofedElement("AuthorList"), get_author_list);
			nfa.or(Xml.GoofedElement("ArticleTitle"), get_article_title);
			dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}

	public static void main(String[] args) throws IOException{
		// A run without an argument fails here with an index exception before any input is read.
		dbName = args[0];
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
	}
}
