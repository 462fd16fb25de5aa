/* Stand-in for monq's class of this name (monq.jfa.ctx), written from the callers in this project. */
package monq.jfa.ctx;

import java.util.ArrayList;
import java.util.List;
import monq.jfa.*;

/** Adds to an Nfa the rules that open and close contexts; the context tags are copied through. */
public class ContextManager {
	private final Nfa nfa;

	public ContextManager(Nfa nfa) {
		this.nfa = nfa;
	}

	/** The stack of open contexts, to be set as a DfaRun's clientData. */
	public static Object createStackProvider() {
		return new ContextStackProvider() {
			private final List stack = new ArrayList();

			public List getStack() {
				return stack;
			}
		};
	}

	public Context addXml(String name) throws ReSyntaxException {
		return add(null, Xml.STag(name), Xml.ETag(name));
	}

	/** Contexts for the names, each nested in the one before, the first in parent. */
	public Context[] addXml(Context parent, String[] names) throws ReSyntaxException {
		Context[] ctx = new Context[names.length];
		for (int i = 0; i < names.length; i++)
			parent = ctx[i] = add(parent, Xml.STag(names[i]), Xml.ETag(names[i]));
		return ctx;
	}

	public Context add(final Context parent, String reIn, String reOut) throws ReSyntaxException {
		final Context ctx = new Context(parent);
		nfa.or(reIn, new IfContext() {
			public FaAction select(Object clientData) {
				return top(clientData) != parent ? null : new AbstractFaAction() {
					@SuppressWarnings("unchecked")
					public void invoke(StringBuffer yytext, int start, DfaRun r) {
						stack(r.clientData).add(ctx);
					}
				};
			}
		});
		nfa.or(reOut, new IfContext() {
			public FaAction select(Object clientData) {
				return top(clientData) != ctx ? null : new AbstractFaAction() {
					public void invoke(StringBuffer yytext, int start, DfaRun r) throws CallbackException {
						if (ctx.endAction != null) ctx.endAction.invoke(yytext, start, r);
						List s = stack(r.clientData);
						s.remove(s.size() - 1);
					}
				};
			}
		});
		return ctx;
	}
}
