/*
 * A match action that wraps the matched text: the prefix is inserted at offs and the suffix is
 * appended at the buffer's end, so "x" with "[" and "]" becomes "[x]".
 */
package ebi.textmining.iexml;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.DfaRun;

public class PrintContext extends AbstractFaAction{
	
	private String preffix = null;
	private String suffix = null; 
	
	public PrintContext(String preffix, String suffix){
		super();
		this.preffix = preffix;
		this.suffix = suffix;
	}
	
    public void invoke(StringBuffer yytext, int offs,DfaRun rec) throws CallbackException
    {         	
    	yytext.insert(offs, this.preffix);
    	yytext.append(this.suffix);
    }
}
