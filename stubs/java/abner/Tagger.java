// Stand-in for ABNER's abner.Tagger (a protein tagger, not served by any registry): a plain
// rule-based marker. A word counts as protein-like when it mixes letters and digits (p53, IL-2),
// holds two capitals (TNF, NFkB) or ends in "ase" (kinase).
package abner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tagger {
	private static final Pattern WORD = Pattern.compile("[A-Za-z0-9][A-Za-z0-9-]*[A-Za-z0-9]|[A-Za-z0-9]");

	/** The text with each protein-like word wrapped as <PROTEIN>word</PROTEIN>. */
	public String tagSGML(String text) {
		Matcher m = WORD.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String w = m.group();
			boolean protein = (w.matches(".*[A-Za-z].*") && w.matches(".*[0-9].*"))
					|| w.matches(".*[A-Z].*[A-Z].*") || w.endsWith("ase");
			m.appendReplacement(out, Matcher.quoteReplacement(protein ? "<PROTEIN>" + w + "</PROTEIN>" : w));
		}
		m.appendTail(out);
		return out.toString();
	}
}
