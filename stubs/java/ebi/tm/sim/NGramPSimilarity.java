// Stands in for ebi.tm.sim.NGramPSimilarity: Dice similarity of the character trigrams of two
// strings (2 x shared trigrams / all trigrams), with the strings padded by blanks when asked.
package ebi.tm.sim;

import java.util.ArrayList;
import java.util.List;

public class NGramPSimilarity {
	private final boolean padded;

	private NGramPSimilarity(boolean padded) {
		this.padded = padded;
	}

	public static NGramPSimilarity getInstance(boolean padded) {
		return new NGramPSimilarity(padded);
	}

	private List<String> grams(String s) {
		if (padded) s = "  " + s + "  ";
		List<String> grams = new ArrayList<String>();
		for (int i = 0; i + 3 <= s.length(); i++) grams.add(s.substring(i, i + 3));
		return grams;
	}

	public double sim(String a, String b) {
		List<String> ga = grams(a), gb = grams(b);
		int total = ga.size() + gb.size(), shared = 0;
		for (String g : ga) if (gb.remove(g)) shared++;
		return total == 0 ? 0.0 : 2.0 * shared / total;
	}
}
