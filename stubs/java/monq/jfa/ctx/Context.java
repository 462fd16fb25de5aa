/* Stand-in for monq's class of this name (monq.jfa.ctx), written from the callers in this project. */
package monq.jfa.ctx;

import monq.jfa.FaAction;

/** A region of the input between a start and an end match, entered only from its parent. */
public class Context {
	final Context parent;
	FaAction endAction;

	Context(Context parent) {
		this.parent = parent;
	}

	/** Runs on the match that closes the context, in place of copying it. */
	public void setEndAction(FaAction endAction) {
		this.endAction = endAction;
	}
}
