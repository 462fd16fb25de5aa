/*
 * Copies XML from standard input to standard output, rewriting each e start tag that has both id
 * and grp attributes. The group is folded into every id and the grp attribute is removed, while
 * other tags pass through unchanged.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

public class GRP2NoGRP
{
  private static AbstractFaAction get_e = new AbstractFaAction()
  {
    public void invoke(StringBuffer yytext, int start, DfaRun r)
    {
      Map<String, String> map = Xml.splitElement(yytext, start);
      if (map.get("id")!=null && map.get("grp")!=null)
      {
        StringBuilder sb = new StringBuilder();
        // For id="a|b" grp="g" the loop builds |a:g|b:g, and substring(1) drops the leading bar to
        // give a:g|b:g.
        for (String id : map.get("id").split("\\|"))
          sb.append("|").append(id).append(":").append(map.get("grp"));
        map.remove("grp");
        map.put("id", sb.substring(1));
        sb = new StringBuilder("<e");
        // The < key holds the element name, so it is skipped; attributes come out in the map's
        // iteration order.
        for (Map.Entry<String, String> s : map.entrySet())
          if (!s.getKey().equals("<"))
        	sb.append(" ").append(s.getKey()).append("=\"").append(s.getValue()).append("\"");
        sb.append(">");
        yytext.replace(start, yytext.length(), sb.toString());
      }
    }
  };
  
  public static void main(String[] argc) throws CompileDfaException, IOException, ReSyntaxException
  {
    Nfa n = new Nfa(Nfa.NOTHING);
    n.or(Xml.STag("e"), get_e);
    Dfa d = n.compile(DfaRun.UNMATCHED_COPY);
    DfaRun r = new DfaRun(d);
    r.setIn(System.in);
    r.filter(System.out);
  }
}
