/*
 * Reads mwt XML from standard input and prints one line per comma-separated p1 id for each t
 * element that has a p1 attribute. Each line holds the element's trimmed text and the fixed fields
 * Drug and DrugBank.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

/**
 * Convert ebi/textmining/dictionary/mwt format to flat file
 * format.
 */
public class MWT2FlatFile
{
  private static Map<String, String> map  = new HashMap<String, String>();
  private static Pattern p = Pattern.compile(",");

  public static void main(String[] argc) throws CompileDfaException, IOException, ReSyntaxException
  {
    Nfa n = new Nfa(Nfa.NOTHING);
    n.or(Xml.GoofedElement("t"), get_expression);
    Dfa d = n.compile(DfaRun.UNMATCHED_COPY);
    DfaRun r = new DfaRun(d);
    r.setIn(System.in);
    r.filter();
  }

  private static AbstractFaAction get_expression = new AbstractFaAction()
  {
    public void invoke(StringBuffer yytext, int start, DfaRun r)
    {
      // The map is shared across calls, so clearing it stops a p1 from an earlier element from
      // being reused.
      map.clear();
      Xml.splitElement(map, yytext, start);
      if (map.get("p1")!=null)
      {
        // For <t p1="DB1,DB2"> aspirin </t> this prints DB1|aspirin|Drug|DrugBank and
        // DB2|aspirin|Drug|DrugBank.
        for (String id : p.split(map.get("p1")))
          System.out.println(id + "|" + map.get(">").trim() + "|" + "Drug" + "|" + "DrugBank"); 
      }
    }
  };
  
}
