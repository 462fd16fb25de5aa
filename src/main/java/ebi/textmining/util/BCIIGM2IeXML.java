/*
 * Reads gene annotations from standard input as lines of the form pmid|start end and groups them
 * by PMID in a static map. It then filters the XML file named by args[0] to standard output. A
 * PMID element sets the current pmid. Each s element that follows gets an <e id="gene"> tag around
 * every annotated span of that pmid. Offsets count non-space characters only, so countWhite turns
 * them into string indexes before each insert.
 */
package ebi.textmining.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

public class BCIIGM2IeXML {

	public class Annotation implements Comparable<Annotation> {
		int start;
		int end;

		public Annotation(int start, int end) {
			this.start = start;
			this.end = end;
		}

		// Descending by start, so insertions do not shift earlier offsets
		public int compareTo(Annotation o) {
			return o.start - this.start;
		}
	}

	/**
	 * Filled by main before any XML is read; get_s sorts each list in place when it reaches an s
	 * element.
	 */
	private static HashMap<String, ArrayList<Annotation>> map = new HashMap<String, ArrayList<Annotation>>();

	/**
	 * Set by get_pmid, so each s element uses the annotations of the PMID that comes before it in
	 * the file.
	 */
	private static String pmid = null;

	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> map = Xml.splitElement(yytext, start);
			pmid = map.get(">");
		}
	};

	// Returns the index reached after counting the given number of non-space characters
	private static int countWhite(String string, int position) {
		int i = 0;
		int count = 0;
		// Stops just past the position-th non-space character: for "ab cd" and 3 it passes 'a',
		// 'b' and 'c' and returns 4, and 0 returns 0.
		for (i = 0; i < string.length() && count != position; i++) {
			if (string.charAt(i) != ' ')
				count++;
		}
		return i;
	}

	private static AbstractFaAction get_s = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String, String> mapXml = Xml.splitElement(yytext, start);
			// Tags are inserted into content, but positions are always measured on the untouched
			// original. Processing starts from the largest start, so each insert lands left of the
			// earlier ones and leaves their positions valid.
			StringBuilder content = new StringBuilder(mapXml.get(">"));
			StringBuilder original = new StringBuilder(mapXml.get(">"));
			if (map.get(pmid) != null) {
				Collections.sort(map.get(pmid));
				for (Annotation a : map.get(pmid)) {
					// Offsets are zero-based non-space indexes with an inclusive end. In "ab cd"
					// with end 2, countWhite gives 2 and +1 gives 3; the space at index 2 then
					// moves it to 4, just after 'c'.
					int endPos = countWhite(original.toString(), a.end) + 1;
					if (original.charAt(endPos - 1) == ' ')
						endPos++;
					content.insert(endPos, "</e>");
					// With start 2 in "ab cd", countWhite stops at the space at index 2, which is
					// stepped over so the tag goes before 'c'. Start 0 stays at index 0.
					int startPos = countWhite(original.toString(), a.start);
					if (startPos != 0 && original.charAt(startPos) == ' ') {
						startPos++;
					}
					content.insert(startPos, "<e id=\"gene\">");
				}
			}
			// The whole matched element is replaced by a bare <s> wrapper around the tagged text.
			yytext.replace(start, yytext.length(), content.insert(0, "<s>")
					.append("</s>").toString());
		}
	};

	public static void main(String[] args) throws IOException,
			CompileDfaException, ReSyntaxException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				System.in));
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Each line must read pmid|start end, with one space between start and end.
			String[] tokens = line.split("\\|");
			if (map.get(tokens[0]) == null)
				map.put(tokens[0], new ArrayList<Annotation>());
			String[] annotation = tokens[1].split(" ");
			// Annotation is an inner class, so each instance needs an enclosing BCIIGM2IeXML
			// object.
			map.get(tokens[0]).add(
					(new BCIIGM2IeXML()).new Annotation(Integer
							.parseInt(annotation[0]), Integer
							.parseInt(annotation[1])));
		}
		// PMID and s elements go to their actions, and all other text is copied unchanged to
		// standard output.
		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.GoofedElement("PMID"), get_pmid);
		nfa.or(Xml.GoofedElement("s"), get_s);
		Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(new FileInputStream(args[0]));
		dfaRun.filter(System.out);
	}
}
