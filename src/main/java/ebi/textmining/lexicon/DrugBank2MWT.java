/*
 * Turns drug-card text from standard input into an MWT dictionary on standard output. The main
 * loop watches for section headers, and addTerm merges each generic name, synonym, brand mixture
 * and brand name into the static terms map keyed by the exact term text, so a name shared by
 * several cards becomes one entry. Only after the whole input is read is each entry printed as a
 * <t> element, followed by fixed trailing rules.
 */
package ebi.textmining.lexicon;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class DrugBank2MWT {

	/**
	 * HashMap keeps no insertion order, so the printed <t> order is unspecified.
	 */
	private static HashMap<String, DrugBankTerm> terms = new HashMap<String, DrugBankTerm>();

	/**
	 * A non-static inner class, so each instance needs an enclosing DrugBank2MWT, as created in
	 * addTerm.
	 */
	private class DrugBankTerm {

		String ids = null;

		String types = null;

		int frequency = 0;

	}

	private static String cleanTerm(String string) {

		// Removes the placeholder words anywhere in the term, "none" and "None" only as whole words.
		// A term that was only "None" becomes empty and fails addTerm's length check.
		return string.trim().replaceAll("Not Available", "")
				.replaceAll("\\bnone\\b", "").replaceAll("\\bNone\\b", "").replaceAll(
						"Fragment", "");
	}

	private static void addTerm(String term, String id, String type) {
		// Only terms of at most ten space-separated words and at least three characters are kept,
		// so a term cleaned down to nothing is dropped here.
		if (term.split(" ").length < 11 && term.length() > 2) {
			if (terms.containsKey(term)) {
				// The id test is a substring search on the joined ids string, while types and
				// frequency grow on every call. Example: "aspirin" as generic of X1 then as
				// synonym of X2 gives ids drug:X1:CHEM|drug:X2:CHEM, types generic:X1,synonym:X2
				// and frequency 2.
				if (terms.get(term).ids.indexOf(id) == -1) // not in already
					terms.get(term).ids += "|drug:" + id + ":CHEM";

				terms.get(term).types += "," + type + ":" + id;
				terms.get(term).frequency++;
			} else {
				DrugBankTerm t = new DrugBank2MWT().new DrugBankTerm();
				t.ids = "drug:" + id + ":CHEM";
				t.types = type + ":" + id;
				t.frequency = 1;
				terms.put(term, t);

			}
		}

	}

	public static void main(String[] argc) throws IOException {

		BufferedReader f = new BufferedReader(new InputStreamReader(
				new BufferedInputStream(System.in)));

		String line;

		String swissprot_id = "";

		String accession_no = "";
		
		System.out.println("<mwt>");
		// The template fills %1 from each entry's p1 ids and %2 from its p2 types around the
		// matched text %0.
		System.out.println("<template><e id='%1' cat='%2'>%0</e></template>");

		while ((line = f.readLine()) != null) {

			if (line.startsWith("#BEGIN_DRUGCARD")) {

				// The second space-separated word of the card header is the accession that every
				// following term of this card is filed under.
				accession_no = line.split(" ")[1];
				swissprot_id = "";
			}

			if ("# Generic_Name:".equals(line)) {

				// The generic name is the single line after its header and is added without
				// cleanTerm.
				addTerm(f.readLine(), accession_no, "generic");

			}

			if ("# Synonyms:".equals(line)) {
				// List sections run to the next blank line or the end of input; the line that ends
				// the list stays in line, so the later header checks in this pass see it and match
				// nothing.
				while ((line = f.readLine()) != null
						&& line.trim().length() > 0) {
					addTerm(cleanTerm(line), accession_no, "synonym");

				}
			}

			if ("# Brand_Mixtures:".equals(line)) {
				while ((line = f.readLine()) != null
						&& line.trim().length() > 0) {
					addTerm(cleanTerm(line), accession_no, "brand_mixture");

				}
			}

			if ("# Brand_Names:".equals(line)) {
				while ((line = f.readLine()) != null
						&& line.trim().length() > 0) {
					addTerm(cleanTerm(line), accession_no, "brand");

				}
			}

			if ("# SwissProt_ID:".equals(line)) {

				swissprot_id = f.readLine();
				

			}

		}
		Map.Entry<String, DrugBankTerm> termset;
		for (java.util.Iterator<Map.Entry<String, DrugBankTerm>> i = terms
				.entrySet().iterator(); i.hasNext();) {
			termset = i.next();
			DrugBankTerm t = termset.getValue();
			// Ids and types are written without XML escaping; the term's '&' and '<' are escaped.
			System.out.println("<t p1='" + t.ids + "' p2='" + t.types + "'>"
					+ termset.getKey().replace("&", "&amp;").replace("<", "&lt;") + "</t>");
		}

		System.out.println("<template>%0</template>");
		System.out.println("<r>&lt;z:[^&gt;]*&gt;(.*&lt;/z)!:[^&gt;]*></r>");
		System.out.println("<r>&lt;protname[^&gt;]*&gt;(.*&lt;/protname)![^&gt;]*></r>");

		System.out.println("<!-- next one to skip anything looking like an html tag -->");
		System.out.println("<r>&lt;/?[A-Za-z_0-9\\-]+(&gt;|[\\r\\n\\t ][^&gt;]+)</r>");

		System.out.println("</mwt>");
	}
}
