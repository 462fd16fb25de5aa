/*
 * Matches free-text terms against a lexicon by running an external script on each term, then
 * attaches the codes known for the best match from a term-to-code table loaded once when the class
 * is loaded. The table file has pipe-separated lines of code, an ignored field and term text.
 * runSMART reads only the first output line, cuts score and term from fixed columns and joins all
 * codes of that term with commas. main reads terms one per line and prints each with its match,
 * score and codes, or alone when the script prints nothing.
 */
package ebi.textmining.lexicon;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class LexiconMatching {

	private static final String goTermFile = "/ebi/textmining/tmuser/mesh2go/test_terms.txt";
	private final static String UMLSTermFile = "/scratch/tmuser/corpus/Ontologies/mesh_terms_umls.txt";
	
	/**
	 * Maps term text to every code listed for it, in file order; a repeated row adds the same code
	 * again.
	 */
	private static HashMap<String, Vector<String>> termCodes = new HashMap<String, Vector<String>>();

	static {

		// If the file cannot be opened, the map stays empty and every match gets an empty code.
		try {
			BufferedReader result = new BufferedReader(new InputStreamReader(
					new FileInputStream(new File(UMLSTermFile))));
			String line;

			System.out.println("Loading terms...");
			while ((line = result.readLine()) != null) {
				StringTokenizer tokens = new StringTokenizer(line, "|");
				
				// A line with fewer than three fields throws here, is reported and skipped, and
				// loading goes on.
				try {
					String UMLSCode = tokens.nextToken();
					tokens.nextToken();
					String term = tokens.nextToken();

					if (termCodes.containsKey(term)) {
						termCodes.get(term).add(UMLSCode);
					} else {
						Vector<String> vector = new Vector<String>() ;
						
						vector.add(UMLSCode);
						termCodes.put(term, vector);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.out.println("Loading finished!!!");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * code stays empty when the matched term is not in termCodes.
	 */
	protected class SmartTerm {
		String term;
		String code;
		String score;

		public SmartTerm() {
			this.term = "";
			this.code = "";
			this.score = "";
		}
	}

	public SmartTerm runSMART(String term) throws IOException
	{
		String[] cmdArray = { "/scratch/tmuser/corpus/Ontologies/RunSMART.sh", term };

		SmartTerm st = null;

		Process proc = Runtime.getRuntime().exec(cmdArray);

		BufferedReader result = new BufferedReader(new InputStreamReader(proc.getInputStream()));

		// The term goes in as an argument, so stdin is closed at once.
		proc.getOutputStream().close();

		String rline = null;
		if ((rline = result.readLine()) != null) {
			st = new SmartTerm();

			// Columns 7 to 18 hold the score and the rest is the term; a line shorter than 19
			// characters throws a StringIndexOutOfBoundsException out of this method.
			st.score = rline.substring(7, 19).trim();
			st.term = rline.substring(19).trim();

			if (termCodes.containsKey(st.term)) {
				st.code = "";
				for (String code : termCodes.get(st.term)) {
					// Codes C1 and C2 build ",C1,C2", and dropping the first character gives
					// "C1,C2".
					st.code += "," + code;
				}
				
				st.code = st.code.substring(1);
			}
		}

		proc.getInputStream().close();
		proc.destroy();

		// Null when the script printed no line.
		return st;
	}

	public static void main(String[] argc) throws IOException
	{
		BufferedReader termf = new BufferedReader(new InputStreamReader(new BufferedInputStream(
				new FileInputStream(new File(goTermFile)))));

		System.out.println("Loading terms...");

		LexiconMatching lm = new LexiconMatching();

		String line;

		while ((line = termf.readLine()) != null) {
			SmartTerm st = lm.runSMART(line);
			
			if (st != null) {
				System.out.println(line + "|" + st.term + "|" + st.score + "|" + st.code);
			}
			else{
				System.out.println(line);
			}
		}

		termf.close();
	}

}
