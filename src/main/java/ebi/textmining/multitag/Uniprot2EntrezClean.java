/*
 * Copies standard input to standard output, but replaces each <e> element whose id attribute is
 * missing or empty with its bare content, so its markup disappears; elements with a non-empty id
 * pass through untouched.
 */
package ebi.textmining.multitag;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class Uniprot2EntrezClean {
  private static Dfa dfaClean = null;
  
  private static AbstractFaAction e_clean = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
      Map<String, String> map = Xml.splitElement(yytext, start);
      
      if ((map.get("id") == null) || ((map.get("id") != null) && (map.get("id").length() == 0))) {
        yytext.replace(start, yytext.length(), map.get(">"));
      }
    }
  };  
  static {
    try {
      Nfa nfaClean = new Nfa(Nfa.NOTHING);
      
      // GoofedElement matches the whole element up to its end tag, so the replacement removes both
      // the start and the end tag.
      nfaClean.or(Xml.GoofedElement("e"), e_clean);
      
      dfaClean = nfaClean.compile(DfaRun.UNMATCHED_COPY);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public static void main(String[] argc) throws IOException {
    DfaRun dfaRun = new DfaRun(dfaClean);
    dfaRun.setIn(System.in);
    dfaRun.filter(System.out);
  }
}
