// Stand-in for OSCAR3's uk.ac.cam.ch.wwmm.experimental.OnAnnotated (chemical named-entity tagger):
// runOscar marks each word of the text (outside tags) that opsin-core parses as a chemical name as
// <ne type="CM">word</ne>; opsin-core is reached through the OPSIN Parser stand-in.
package uk.ac.cam.ch.wwmm.experimental;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.ac.cam.ch.wwmm.opsin.Parser;

public class OnAnnotated {
	private static final Pattern WORD = Pattern.compile("<[^>]*>|[A-Za-z0-9][^\\s<>]*[A-Za-z0-9)\\]]");

	public static String runOscar(String text) throws Exception {
		Parser opsin = new Parser();
		StringBuffer sb = new StringBuffer();
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			String w = m.group();
			boolean chemical = false;
			if (w.charAt(0) != '<') try { chemical = !opsin.parse(w).isEmpty(); } catch (Exception e) { }
			m.appendReplacement(sb, Matcher.quoteReplacement(chemical ? "<ne type=\"CM\">" + w + "</ne>" : w));
		}
		return m.appendTail(sb).toString();
	}
}
