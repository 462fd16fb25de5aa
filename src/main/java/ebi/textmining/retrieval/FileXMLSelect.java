package ebi.textmining.retrieval;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;

/** Selects every 1000th PubmedArticle entry from a bulk .xml file**/
public class FileXMLSelect {

  private static int number = 0;

  private static AbstractFaAction get_abstract = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
	number++;
	if(number == 1000)
	   number = 0;
	else
	  yytext.delete(start, yytext.length());
    }
  };

  public static void main(String[] argc) {

    try {

      Nfa nfa = new Nfa(Nfa.NOTHING);
      nfa.or(Xml.GoofedElement("PubmedArticle"), get_abstract);
      // compile it into a dfa. It returns a dfa in which unmatched text is dropped
      Dfa dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
      // this has to be set up just once per DfaRun. It also might change
      // the behaviour of yytext and friends
      DfaRun dfaRun = new DfaRun(dfa);
      dfaRun.setIn(new ReaderCharSource(System.in)); 
      dfaRun.filter(System.out);

    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
