/* Stand-in for monq's class of this name (monq.jfa.actions), written from the callers in this project. */
package monq.jfa.actions;

import monq.jfa.AbstractFaAction;
import monq.jfa.DfaRun;

/** Writes before, the match, then after. */
public class Embed extends AbstractFaAction {
	private final String before, after;

	public Embed(String before, String after) {
		this.before = before;
		this.after = after;
	}

	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		yytext.insert(start, before).append(after);
	}
}
