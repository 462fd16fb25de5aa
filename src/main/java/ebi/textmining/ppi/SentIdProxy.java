package ebi.textmining.ppi;

import monq.jfa.AbstractFaAction;
import monq.jfa.DfaRun;

/**
 * Parses the sent/@sid value and delivers it as an info 
 * to the TableGen instance.
 */
public class SentIdProxy extends AbstractFaAction {
  public void invoke(StringBuffer yytext,int start,DfaRun r)  {
    // clientData must hold a TableGen.
    TableGen tg=(TableGen)r.clientData;
    tg.sentId(yytext,start);
  }
}
