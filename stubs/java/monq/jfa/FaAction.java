/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

/** What a rule does with its match: the match is yytext[start..], and what is left there is output. */
public interface FaAction {
	void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException;

	FaAction setPriority(int priority);
}
