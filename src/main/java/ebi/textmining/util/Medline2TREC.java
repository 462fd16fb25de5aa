/*
 * Reads MEDLINE XML from standard input and prints each MedlineCitation as a TREC DOC record.
 * DOCNO is the citation's first PMID, and TEXT is its ArticleTitle and AbstractText contents
 * joined by spaces. An outer DFA matches whole citations. For each citation a fresh Document is
 * attached as clientData to a run of the inner dfaCitation, whose actions fill that Document.
 * dfaCitation is static and is compiled in main before the outer run starts.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

public class Medline2TREC {
	private class Document {
		String pmid = null;
		String text = null;
	}

	private static AbstractFaAction get_medline_citation = 
	new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Document d = (new Medline2TREC()).new Document();
			try {
				DfaRun dfaRun = new DfaRun(dfaCitation);
				dfaRun.clientData = d;
				dfaRun.filter(yytext.substring(start,yytext.length()));
				// A field that no inner action set is printed as "null".
				System.out.println("<DOC>");
				System.out.println("<DOCNO>"+d.pmid+"</DOCNO>");
				System.out.println("<TEXT>"+d.text+"</TEXT>");
				System.out.println("</DOC>");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Document d = (Document) r.clientData;
			// Only the first PMID of a citation is kept; later PMID elements inside the same
			// citation are ignored.
			if (d.pmid==null) {
				Map<String,String> map = Xml.splitElement(yytext, start);
				d.pmid =  map.get(">");
			}
		}
	};
	private static AbstractFaAction get_text = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Document d = (Document) r.clientData;
			Map<String,String> map = Xml.splitElement(yytext, start);
			// Removes literal text tags from the content before it is appended.
			String text = map.get(">").replaceAll("<text>",""); 
			text = text.replaceAll("</text>","");
			if (d.text==null) d.text = text;
			else d.text+=" "+text;
		}
	};
	
	/**
	 * Must be compiled before the outer run, because get_medline_citation builds its runs from it.
	 */
	private static Dfa dfaCitation = null;
	public static void main(String[] args) 
		throws ReSyntaxException, CompileDfaException, IOException 
	{
		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.GoofedElement("MedlineCitation"),get_medline_citation);
		Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		
		Nfa nfaCitation = new Nfa(Nfa.NOTHING);
		nfaCitation.or(Xml.GoofedElement("PMID"),get_pmid);
		nfaCitation.or(Xml.GoofedElement("ArticleTitle"), get_text);
		nfaCitation.or(Xml.GoofedElement("AbstractText"), get_text);
		dfaCitation = nfaCitation.compile(DfaRun.UNMATCHED_COPY);
		
		DfaRun runner = new DfaRun(dfa);
		runner.setIn(System.in);
		runner.filter();		
	}
}
