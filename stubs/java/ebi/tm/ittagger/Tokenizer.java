// Stands in for the outside tokenizer ebi.tm.ittagger.Tokenizer (called members only): the words of
// a text as Lucene's StandardTokenizer splits it, in text order, as written.
package ebi.tm.ittagger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.standard.StandardTokenizer;

public class Tokenizer {
	public static String[] getTokens(String text) {
		List<String> words = new ArrayList<String>();
		StandardTokenizer st = new StandardTokenizer(new StringReader(text));
		try {
			for (Token t = st.next(new Token()); t != null; t = st.next(new Token()))
				words.add(t.term());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return words.toArray(new String[words.size()]);
	}
}
