/* Stand-in for monq's class of this name (monq.jfa.ctx), written from the callers in this project. */
package monq.jfa.ctx;

import java.util.ArrayList;
import java.util.List;
import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.DfaRun;
import monq.jfa.FaAction;

/**
 * Runs an action only while its context is the innermost open one; elsewhere the match counts as
 * unmatched text.
 */
public class IfContext extends AbstractFaAction {
	private final List<Context> contexts = new ArrayList<Context>();
	private final List<FaAction> actions = new ArrayList<FaAction>();

	public IfContext() {
	}

	public IfContext(Context ctx, FaAction action) {
		ifthen(ctx, action);
	}

	public IfContext ifthen(Context ctx, FaAction action) {
		contexts.add(ctx);
		actions.add(action);
		return this;
	}

	/** The action for the innermost open context of the run with this clientData, or null. */
	public FaAction select(Object clientData) {
		int i = contexts.indexOf(top(clientData));
		return i < 0 ? null : actions.get(i);
	}

	static List stack(Object clientData) {
		return ((ContextStackProvider) clientData).getStack();
	}

	static Context top(Object clientData) {
		List s = stack(clientData);
		return s.isEmpty() ? null : (Context) s.get(s.size() - 1);
	}

	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
		FaAction a = select(runner.clientData);
		if (a != null) a.invoke(yytext, start, runner);
	}
}
