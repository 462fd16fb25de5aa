/* Stand-in for monq's class of this name (monq.jfa.actions), written from the callers in this project. */
package monq.jfa.actions;

import monq.jfa.AbstractFaAction;
import monq.jfa.DfaRun;

/** Deletes the match. */
public class Drop extends AbstractFaAction {
	public static final Drop DROP = new Drop();

	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		yytext.setLength(start);
	}
}
