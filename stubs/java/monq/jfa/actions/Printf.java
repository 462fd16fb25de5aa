/* Stand-in for monq's class of this name (monq.jfa.actions), written from the callers in this project. */
package monq.jfa.actions;

import monq.jfa.AbstractFaAction;
import monq.jfa.DfaRun;

/** Replaces the match by the format: %0 is the whole match, %1, %2, ... the reporting groups (!...). */
public class Printf extends AbstractFaAction {
	private final String format;

	public Printf(String format) {
		this.format = format;
	}

	public Printf(boolean groups, String format) {
		this(format);
	}

	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < format.length(); i++) {
			char c = format.charAt(i);
			if (c == '%' && i + 1 < format.length() && Character.isDigit(format.charAt(i + 1))) {
				String g = runner.submatch(format.charAt(++i) - '0');
				if (g != null) out.append(g);
			} else {
				out.append(c);
			}
		}
		yytext.replace(start, yytext.length(), out.toString());
	}
}
