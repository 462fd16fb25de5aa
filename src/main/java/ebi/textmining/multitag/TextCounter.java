/*
 * Copies standard input to standard output unchanged, except that each <text> start tag is
 * replaced by one whose document attribute counts 1, 2, 3 and so on in order of appearance.
 */
package ebi.textmining.multitag;

import java.io.IOException;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class TextCounter {
  private static Dfa dfa = null;
  private static int counter = 1;
  
  
  private static AbstractFaAction increment_counter = new AbstractFaAction(){
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException
    {
      // Deleting from start removes the whole matched tag, including any attributes it had, before
      // the numbered tag is written.
      yytext.delete(start, yytext.length());
      yytext.append("<text document=\"" + counter + "\">");
      
      counter++;
    }
  };

  static { 
    try {
      Nfa nfa = new Nfa(Nfa.NOTHING);
      nfa.or(Xml.STag("text"), increment_counter);
      dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
    }
    catch(Exception ex) {
      throw new Error("Indexer error!",ex);
    }
  }
  
  public static void main(String[] argc) throws IOException {
    DfaRun dfaRun = new DfaRun(dfa);
    dfaRun.setIn(System.in);
    dfaRun.filter(System.out);
  }
}
