/*
 * A match action that leaves the matched text unchanged, because invoke does nothing.
 */
package ebi.textmining.iexml;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.DfaRun;

public class Noop extends AbstractFaAction
{
	public void invoke(StringBuffer yytext, int offs, DfaRun rec)
			throws CallbackException
	{		
	}
}
