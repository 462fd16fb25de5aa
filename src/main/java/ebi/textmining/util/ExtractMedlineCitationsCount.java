/*
 * Copies XML from standard input to standard output, keeping only every (count+1)-th PubmedArticle
 * element, starting with the first, while text outside those elements passes through unchanged.
 * The static block compiles the automaton when the class loads, and main sets the shared count and
 * counter fields before filtering starts.
 */
package ebi.textmining.util;

import java.io.IOException;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class ExtractMedlineCitationsCount
{
  private static Dfa dfa 					 = null;
  private static int count 		   = 0;
  private static int counter 		 = 0;
  
  /* main function */
  public static void main (String[] argc) throws IOException
  {
	count = Integer.parseInt(argc[0]);
	counter = count;
    DfaRun d = new DfaRun(dfa);
    d.setIn(System.in);
    
    d.filter(System.out);
  }
  
  
  /* keeps one citation, then drops the next count citations */
  private static AbstractFaAction get_medline_citation = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
	  if (counter==count)
	    counter = 0;
	  else 
	  {
		// Deleting from start removes this article from the output; with count 2, counter runs 0,
		// 1, 2 and the articles go keep, drop, drop, keep.
		yytext.delete(start, yytext.length());
		++counter;
      }
	}
  };
  
  /* compile the automaton */
  static 
  {
	try 
	    {
		  Nfa n = new Nfa(Nfa.NOTHING);
		  n.or(Xml.GoofedElement("PubmedArticle"), get_medline_citation);
		  dfa = n.compile(DfaRun.UNMATCHED_COPY);
		} 
	catch (Exception e) 
	    {
	      throw new Error("ExtractMedlineCitationsCount error!", e);
	    }
  }
 
}
