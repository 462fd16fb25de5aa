/*
 * Prints every p or table element from XML on standard input that contains a sequence entity tag,
 * dropping all other text.
 */
package ebi.textmining.util;

import java.io.IOException;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

public class ExtractParagraphSequence
{
  private static Dfa dfa 				   = null;
  
  /** main function */
  public static void main (String[] argc) throws IOException, ReSyntaxException, CompileDfaException
  {
  
    Nfa n = new Nfa(Nfa.NOTHING);
    n.or(Xml.GoofedElement("p"), get_paragraph);
    n.or(Xml.GoofedElement("table"), get_paragraph);
    dfa = n.compile(DfaRun.UNMATCHED_DROP);
    DfaRun d = new DfaRun(dfa);
    d.setIn(System.in);
    d.filter();
  }
  
  private static AbstractFaAction get_paragraph = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
      // The test is a literal substring match, so the tag must read exactly <e id="sequence"> with
      // double quotes and id as its only attribute; the element is printed from its start tag on.
      if (yytext.substring(start).indexOf("<e id=\"sequence\">")>-1)
        System.out.println(yytext.substring(start));
	}
  };
  
}
