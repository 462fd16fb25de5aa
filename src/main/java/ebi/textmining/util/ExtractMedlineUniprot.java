/*
 * Reads annotated MEDLINE XML from standard input and writes only the printed lines, since
 * unmatched text is dropped. The PMID action overwrites pmid with each PMID it meets. Each
 * z:uniprot start tag then prints against that value, so a PMID must precede its annotations.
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

/**
 * Prints a PMID|UniProt id line for every UniProt annotation.
 */
public class ExtractMedlineUniprot
{
  private static Dfa dfa 			 = null;
  private static String pmid   = null;

  /** main function */
  public static void main (String[] argc) throws ReSyntaxException, CompileDfaException, IOException
  {
  
    Nfa n = new Nfa(Nfa.NOTHING);
    n.or(Xml.GoofedElement("PMID"), get_pmid);
    n.or(Xml.STag("z:uniprot"), get_uniprot);
    
    dfa = n.compile(DfaRun.UNMATCHED_DROP);
    DfaRun d = new DfaRun(dfa);
    d.setIn(System.in);
    d.filter();
  }
   
  private static AbstractFaAction get_pmid = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) 
	{
      Map<String, String> map = Xml.splitElement(yytext, start);
      pmid = map.get(">");
	}
  };
  
  private static AbstractFaAction get_uniprot = new AbstractFaAction()
  {
	public void invoke (StringBuffer yytext, int start, DfaRun runner) 
	{
      Map<String, String> map = Xml.splitElement(yytext, start);
      // The tag needs a uniprotid attribute; its comma list is split, trimmed and stripped of
      // entrez:, so uniprotid="P1, entrez:P2" under PMID 42 prints 42|P1 and 42|P2.
      if (map.get("uniprotid").length()>0)
      {
		for (String id : map.get("uniprotid").split(","))
			System.out.println(new StringBuilder(pmid).append("|").append(id.trim().replaceAll("entrez:", "")));
      }
	}
  };
  
}
