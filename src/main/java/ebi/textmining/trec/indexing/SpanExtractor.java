package ebi.textmining.trec.indexing;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

/**
 * Splits the documents listed on standard input into paragraph spans and
 * prints each span as a spanTREC element.
 * 
 */

public class SpanExtractor {
	/**
	 * This class contains internal state to make sure we do output only those parts
	 * of the input XML file that we really want.
	 */
	private class SpanCollector {
		/* the position where the current span begins */
		int position = 0;
		/* whether spans are being collected */
		boolean collect = true;
	}
	
	private static Dfa dfa = null;
	
	private static void printSpan(StringBuffer document, int start, int offset) {		
		System.out.println("<spanTREC pmid=\"" + pmid + "\" fileName=\"" + fileName + "\" start=\"" + start + "\" offset=\"" + offset + "\">" + 
		document.substring(start, start + offset) + "</spanTREC>");
	}
	
	// In case a paragraph starts, this closure method is triggered.
	// It prints the span collected so far and starts a new one.
	//
	private static AbstractFaAction start_paragraph = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			SpanCollector sc = (SpanCollector)runner.clientData;	
			if (sc.collect == true) {
				System.err.println(pmid + " " + sc.position + " " + (start - sc.position));
				printSpan(yytext, sc.position, (start - sc.position));				
				sc.position = yytext.length();
			} else {
				sc.collect = true;
				sc.position = yytext.length();
			}
		}
	};
	
	// In case a paragraph ends, this closure method is triggered.
	// It prints the span collected so far and starts a new one.
	//
	private static AbstractFaAction end_paragraph = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			SpanCollector sc = (SpanCollector)runner.clientData;	
			if (sc.collect == true) {
				System.err.println(pmid + " " + sc.position + " " + (start - sc.position));
				printSpan(yytext, sc.position, (start - sc.position));				
				sc.position = yytext.length();
			}
		}
	};

	static {
		try {
			/* splits documents at paragraph boundaries */
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or("(" + Xml.STag("P") + "|<P ([^>]+>)!)+", start_paragraph);
			nfa.or("(" + Xml.STag("p") + "|<p ([^>]+>)!)+", start_paragraph);
			nfa.or("<span xmlns=\"\" class=\"articletext\">", start_paragraph);
			nfa.or("</P>", end_paragraph);
			nfa.or("</p>", end_paragraph);
			/* create the dfa -- use UNMATCHED_COPY to write non-modified parts to output */
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String fileName = null;
	private static String pmid = null;
	
	public static void prepareFile(String pmid, String fileName) throws IOException {
		StringBuffer document = new StringBuffer();
		FileInputStream f = new FileInputStream(new File(fileName));
		int c;
	
		while ((c = f.read()) != -1) {
			document.append((char)c);
		}

		f.close();
		
		DfaRun dfaRun = new DfaRun(dfa);			
		
		dfaRun.collect = true;
		dfaRun.clientData = new SpanExtractor().new SpanCollector();
	    dfaRun.setIn(document);
	    dfaRun.filter();	 
		
		SpanCollector sc = (SpanCollector)dfaRun.clientData;

		if (sc.collect == true) {
			System.err.println(pmid + " " + sc.position + " " + (document.length() - sc.position));
			printSpan(document, sc.position, (document.length() - sc.position));				
		}
	}
	
	public static void main(String[] args) throws IOException {
		BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
		String line;
		while((line = f.readLine()) != null) {
			String lines [] = line.split(" ");
			pmid = lines[0];
			fileName = lines[1];
			prepareFile(lines[0], lines[1]);
		}
	}
}
