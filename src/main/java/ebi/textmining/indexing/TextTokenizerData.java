/*
 * Collects the tokens produced by the tokenizer's match actions and hands them back one at a time,
 * with pos as the read cursor into tokenList.
 */
package ebi.textmining.indexing;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Token;

public class TextTokenizerData {

	protected static final char SEP = ',';

	protected List<Token> tokenList = new ArrayList<Token>();

	protected List<String> idList = new ArrayList<String>();

	protected int pos;

	protected int zNameStartOffset;

	protected StringBuffer wordBuffer = new StringBuffer();

	public TextTokenizerData() {

		pos = 0;
	}

	public final Token next() {
		// The post-increment moves the cursor only when a token is returned; past the end every
		// call gives null.
		return pos < tokenList.size() ? tokenList.get(pos++) : null;
	}

	public void add(StringBuffer yytext, int start, boolean toLower) {
		int end = yytext.length();
		wordBuffer.setLength(0);
		if (toLower)
			for (int i = start; i < end; i++)
				wordBuffer.append(Character.toLowerCase(yytext.charAt(i)));
		else
			for (int i = start; i < end; i++)
				wordBuffer.append(yytext.charAt(i));

		// The token text is the singular form of the word, and its offsets are the start and end
		// positions in yytext.
		Token tok = new Token(singularOf(wordBuffer), start, end);
		tokenList.add(tok);
	}

	/* Require: buff is lowercase. */
	public static final String singularOf(StringBuffer buff) {
		// The buffer is never empty when called from add, since every token pattern matches at
		// least one character; words of three letters or fewer are returned unchanged.
		int len = buff.length();
		char c = buff.charAt(len - 1);
		if (c == 's' && len > 3) {
			char c0 = buff.charAt(len - 2);
			char c1 = buff.charAt(len - 3);
			char c2 = buff.charAt(len - 4);
			// Traces: "studies" becomes "study", "boxes" and "classes" lose "es", "genes" loses
			// only "s", "proteins" becomes "protein", and words ending in "is" or "us" such as
			// "virus" stay as they are.
			if (c0 == 'e') {
				if (c1 == 'i') {
					if (c2 != 'a' || c2 != 'e' || c2 != 'i' || c2 != 'o'
							|| c2 != 'u') {
						buff.setLength(len - 2);
						buff.setCharAt(len - 3, 'y');
					}
				} else if (c1 == 's' && c2 != 'p' || c1 == 'x' || c1 == 'o'
						|| c2 == 's' && c1 == 's' || c2 == 's' && c1 == 'h') {
					buff.setLength(len - 2);
				} else
					buff.setLength(len - 1);
			} else if (c0 == 'i' || c0 == 'u') {
				// nothing to do
			} else
				buff.setLength(len - 1);
		}
		return buff.toString();
	}

}
