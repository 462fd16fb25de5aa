/*
 * A match action that replaces everything from offs to the end of the buffer (the matched text)
 * with one fixed string, for example "foo" becomes "".
 */
package ebi.textmining.iexml;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.DfaRun;

/** Replaces whatever found with a constant string */
public class Replace extends AbstractFaAction {    
    private String string = null;
    
    public Replace(String string) {
        super();
        this.string = string;
    }
    
    public void invoke(StringBuffer sb, int offs, DfaRun rec) throws CallbackException {
        sb.replace(offs, sb.length(), this.string);
    }
}
