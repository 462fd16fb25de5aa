/*
 * Rewrites <e> start tags passing from standard input to standard output. For tags whose grp is
 * "CHEM", each id in the "|"-separated id attribute is looked up in a mapping loaded when the
 * class loads and replaced by "entrez:" plus the mapped value. The mapping file has lines of two
 * space-separated fields and is stored as second field to first. All other text and tags are
 * copied unchanged.
 */
package ebi.textmining.multitag;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class Uniprot2Entrez {
  private static HashMap<String, String> uni2entre = new HashMap<String, String>();
  private static Dfa dfa = null;
  
  private static AbstractFaAction uniprot_entrez = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
      Map map = Xml.splitElement(yytext, start);
      // A set removes duplicates when several ids map to the same entrez id; its iteration order
      // decides the output order.
      HashSet<String> proteins = new HashSet<String>();
      
      if (map.get("id") != null) { 
        if (map.get("grp") != null && ((String) map.get("grp")).equals("CHEM")) {
          String[] ids = ((String) map.get("id")).split("\\|");
        
          for (String id: ids) {
            // The lookup key is the text after the first colon, up to any second colon; for
            // example "uniprot:P1" looks up P1. Ids with no mapping are dropped.
            String entrez = uni2entre.get(id.split(":")[1]);
          
            if (entrez != null) {
              proteins.add("entrez:" + entrez);
            }
          }
          
          StringBuilder idsString = new StringBuilder();
          
          for (String protein: proteins) {
            idsString.append("|" + protein);
          }
          
          // substring(1) drops the leading "|"; if no id was mapped, the attribute is left empty
          // rather than removed, which is the case Uniprot2EntrezClean strips.
          if (idsString.length() > 0) {
            map.put("id", idsString.substring(1));
          }
          else {
            map.put("id", "");
          }
          
          StringBuilder tag = new StringBuilder("<e");
          
          for (Object key: map.keySet()) {
            // The "<" and ">" entries of the split map are not attributes, so they are skipped
            // when the tag is rebuilt.
            if (!((String) key).equals("<") && !((String) key).equals(">")) {
              tag.append(" " + key + "=\"" + map.get(key) + "\"");
            }
          }
          
          tag.append(">");
          
          yytext.delete(start, yytext.length());
          yytext.append(tag);
        }
      }
    }
  };

  static {
    try {
      BufferedReader f = new BufferedReader(new FileReader("/ebi/textmining/alex/corpora/BioCreative2/bc2GNtest/bc2GNtest/entrez2uniprot.txt"));
      String line;
      
      try {
        while ((line = f.readLine())!= null) {
          String[] lineArray = line.split(" ");
          
          uni2entre.put(lineArray[1], lineArray[0]);
        }
      } finally {
        f.close();
      }
      
      Nfa nfa = new Nfa(Nfa.NOTHING);
      nfa.or(Xml.STag("e"), uniprot_entrez);
      dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
    }
    catch (Exception e) {
      // Without the mapping the class cannot work, so a failure stops it from loading.
      throw new Error("Uniprot2Entrez error!", e);
    }
  }
  
  public static void main(String[] argc) throws IOException {
    DfaRun dfaRun = new DfaRun(dfa);
    dfaRun.setIn(System.in);
    dfaRun.filter(System.out);
  }
}
