/* Stand-in for monq's class of this name (monq.jfa.actions), written from the callers in this project. */
package monq.jfa.actions;

import monq.jfa.AbstractFaAction;
import monq.jfa.DfaRun;

/** Writes the match, then makes filter() return. */
public class Stop extends AbstractFaAction {
	public static final Stop STOP = new Stop();

	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
	}
}
