/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

import java.util.List;
import java.util.regex.Pattern;

/** The compiled, immutable rule set that DfaRuns share. */
public class Dfa {
	static final class Rule {
		final Pattern pattern;
		final FaAction action;
		final int order;

		Rule(Pattern pattern, FaAction action, int order) {
			this.pattern = pattern;
			this.action = action;
			this.order = order;
		}

		int priority() {
			return action instanceof AbstractFaAction ? ((AbstractFaAction) action).priority : 0;
		}
	}

	final Rule[] rules;
	final int unmatched;

	Dfa(List<Rule> rules, int unmatched) {
		this.rules = rules.toArray(new Rule[0]);
		this.unmatched = unmatched;
	}
}
