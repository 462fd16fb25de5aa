// Stands in for the outside stop word list oltr.ir.CommonWords (called members only): Lucene's
// English stop words.
package oltr.ir;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.analysis.StopAnalyzer;

public class CommonWords {
	private static final Set<String> WORDS = new HashSet<String>(Arrays.asList(StopAnalyzer.ENGLISH_STOP_WORDS));

	/** True if the word is a common English word. */
	public static boolean checkWord(String word) {
		return WORDS.contains(word.toLowerCase());
	}
}
