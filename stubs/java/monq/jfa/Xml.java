/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Regular expressions for XML tags, in the syntax of Nfa, and a splitter for matched elements. */
public class Xml {
	private static final String NAME = "[A-Za-z_:][A-Za-z0-9_:.\\-]*";
	private static final String ATTS = "([ \t\r\n]+" + NAME + "[ \t\r\n]*=[ \t\r\n]*(\"[^\"]*\"|'[^']*'))*[ \t\r\n]*";

	/** A start tag; name is a regular expression that ends at a name boundary. */
	public static String STag(String name) {
		return "<" + name + ATTS + ">";
	}

	public static String STag() {
		return STag(NAME);
	}

	public static String ETag(String name) {
		return "</" + name + "[ \t\r\n]*>";
	}

	public static String ETag() {
		return ETag(NAME);
	}

	/** The whole element, content and nested tags, up to its first end tag. */
	public static String GoofedElement(String name) {
		return STag(name) + "(.*" + ETag(name) + ")!";
	}

	/**
	 * Splits the tag or element at yytext[start..]: "<" is the tag name, ">" the raw content up to the
	 * last end tag (absent for a lone start tag), then the attributes in their order.
	 */
	public static HashMap<String, String> splitElement(StringBuffer yytext, int start) {
		HashMap<String, String> m = new LinkedHashMap<String, String>();
		splitElement(m, yytext, start);
		return m;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void splitElement(Map dst, StringBuffer yytext, int start) {
		String s = yytext.substring(start);
		int i = s.indexOf('<') + 1;
		if (i < s.length() && s.charAt(i) == '/') i++;
		int j = i;
		while (j < s.length() && " \t\r\n/>".indexOf(s.charAt(j)) < 0) j++;
		dst.put("<", s.substring(i, j));
		while (true) {
			while (j < s.length() && Character.isWhitespace(s.charAt(j))) j++;
			if (j >= s.length() || s.charAt(j) == '>' || s.charAt(j) == '/') break;
			int eq = j;
			while (eq < s.length() && "= \t\r\n/>".indexOf(s.charAt(eq)) < 0) eq++;
			String key = s.substring(j, eq);
			while (eq < s.length() && Character.isWhitespace(s.charAt(eq))) eq++;
			if (eq >= s.length() || s.charAt(eq) != '=') {
				dst.put(key, "");
				j = eq;
				continue;
			}
			j = eq + 1;
			while (j < s.length() && Character.isWhitespace(s.charAt(j))) j++;
			int end;
			if (j < s.length() && (s.charAt(j) == '"' || s.charAt(j) == '\'')) {
				end = s.indexOf(s.charAt(j), j + 1);
				if (end < 0) end = s.length();
				dst.put(key, s.substring(j + 1, end));
				j = end + 1;
			} else {
				end = j;
				while (end < s.length() && " \t\r\n/>".indexOf(s.charAt(end)) < 0) end++;
				dst.put(key, s.substring(j, end));
				j = end;
			}
		}
		if (j < s.length() && s.charAt(j) == '>') {
			int close = s.lastIndexOf("</");
			if (close > j) dst.put(">", s.substring(j + 1, close));
		}
	}
}
