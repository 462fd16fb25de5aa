/*
 * Passes each match to the TableGen stored as the run's client data, which parses the fragment
 * from start.
 */
package ebi.textmining.ppi;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.DfaRun;

public class FetchAction extends AbstractFaAction {
  public void invoke(StringBuffer sb,int start,DfaRun r)
                throws CallbackException {
    TableGen tg =(TableGen)r.clientData;
    tg.filter(sb,start);
  }
}
