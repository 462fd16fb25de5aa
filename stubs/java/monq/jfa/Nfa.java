/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A set of rules, each a regular expression with its action. The expressions use monq's syntax,
 * translated here to java.util.regex: '.' matches any character, newline too; "(X)!" matches the
 * shortest string that X matches, and only that one; "(([set])^)" is one character not in the set; "(!X)" is a group
 * that Printf reports as %1, %2, ...; other groups only group.
 */
public class Nfa {
	/** Marks the empty Nfa: new Nfa(Nfa.NOTHING). */
	public static final int NOTHING = 0;

	final List<Dfa.Rule> rules = new ArrayList<Dfa.Rule>();

	public Nfa(int nothing) {
	}

	public Nfa(String re, FaAction action) throws ReSyntaxException {
		or(re, action);
	}

	public Nfa or(String re, FaAction action) throws ReSyntaxException {
		try {
			rules.add(new Dfa.Rule(Pattern.compile(translate(re), Pattern.DOTALL), action, rules.size()));
		} catch (PatternSyntaxException | IndexOutOfBoundsException e) {
			throw new ReSyntaxException(re + ": " + e.getMessage());
		}
		return this;
	}

	public Dfa compile(int unmatched) throws CompileDfaException {
		return new Dfa(rules, unmatched);
	}

	static String translate(String re) throws ReSyntaxException {
		StringBuilder out = new StringBuilder();
		translate(re, 0, re.length(), false, out);
		return out.toString();
	}

	/** Translates re[from..to) to out; lazy makes every repetition reluctant. */
	private static void translate(String re, int from, int to, boolean lazy, StringBuilder out) throws ReSyntaxException {
		for (int i = from; i < to; i++) {
			char c = re.charAt(i);
			switch (c) {
			case '\\':
				out.append(c).append(re.charAt(++i));
				break;
			case '[':
				int end = classEnd(re, i);
				appendClass(re, i, end, out);
				i = end;
				break;
			case '(':
				int close = groupEnd(re, i);
				char post = close + 1 < to ? re.charAt(close + 1) : 0;
				boolean report = re.charAt(i + 1) == '!';
				int bodyStart = report ? i + 2 : i + 1;
				if (post == '^') {
					// the complement of one character class: one character not in it
					if (re.charAt(bodyStart) != '[' || classEnd(re, bodyStart) != close - 1)
						throw new ReSyntaxException(re + ": only a character class may be complemented");
					out.append("[^");
					appendClass(re, bodyStart, close - 1, out);
					out.append(']');
				} else {
					// a shortest match is final: (?>...) keeps the rest of the rule from stretching it
					out.append(report ? "(" : "(?:").append(post == '!' ? "(?>" : "");
					translate(re, bodyStart, close, lazy || post == '!', out);
					out.append(post == '!' ? "))" : ")");
				}
				i = close;
				if (post == '^' || post == '!') i++;
				if (post == '^' && close + 2 < to && re.charAt(close + 2) == '!') i++;
				break;
			case '*':
			case '+':
			case '?':
				out.append(c);
				if (lazy) out.append('?');
				break;
			case '.':
			case '|':
				out.append(c);
				break;
			default:
				if (Character.isLetterOrDigit(c) || c == ' ' || c == '_') out.append(c);
				else out.append('\\').append(c);
			}
		}
	}

	private static int classEnd(String re, int i) {
		int j = i + 1;
		if (re.charAt(j) == '^') j++;
		if (re.charAt(j) == ']') j++;
		for (; re.charAt(j) != ']'; j++)
			if (re.charAt(j) == '\\') j++;
		return j;
	}

	/** Appends the class re[i..end] (brackets included), with [ and & made plain. */
	private static void appendClass(String re, int i, int end, StringBuilder out) {
		for (int j = i; j <= end; j++) {
			char c = re.charAt(j);
			if (c == '\\') out.append(c).append(re.charAt(++j));
			else if ((c == '[' && j > i) || c == '&') out.append('\\').append(c);
			else out.append(c);
		}
	}

	private static int groupEnd(String re, int i) {
		int depth = 0;
		for (int j = i; j < re.length(); j++) {
			char c = re.charAt(j);
			if (c == '\\') j++;
			else if (c == '[') j = classEnd(re, j);
			else if (c == '(') depth++;
			else if (c == ')' && --depth == 0) return j;
		}
		throw new IndexOutOfBoundsException("unbalanced (");
	}
}
