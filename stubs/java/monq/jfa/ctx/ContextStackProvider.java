/* Stand-in for monq's class of this name (monq.jfa.ctx), written from the callers in this project. */
package monq.jfa.ctx;

import java.util.List;

/** A DfaRun's clientData that holds the stack of open contexts. */
public interface ContextStackProvider {
	List getStack();
}
