/*
 * Prints one line per interaction found in hitPairTable elements of MEDLINE XML read from standard
 * input, limited to tables whose method attribute equals the first argument. The outer automaton
 * tracks the current citation's PMID. For each qualifying table, a second automaton is compiled
 * and run over the table text. Its actions append h1 and h2 texts to the shared interaction string
 * and print it when an hp element closes.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;

public class ExtractMedlineInteractions
{
  private static Dfa dfa 					= null;
  private static String interaction = "";
  private static String pmid        = null;
  private static String type        = "";
  
  /* main function */
  public static void main (String[] argc) throws IOException
  {
	type = argc[0];
    DfaRun d = new DfaRun(dfa);
    d.clientData = ContextManager.createStackProvider();
    d.setIn(System.in);
    
    d.filter();
  }
  
  
  private static AbstractFaAction get_pmid = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
	  // Only the first PMID after a MedlineCitation start tag is kept, because that start tag
	  // resets pmid to null and later PMID elements find it already set.
	  if (pmid==null)
	  {
	    Map<String, String> map = Xml.splitElement(yytext, start);
	    pmid = map.get(">");
	  }
	}
  };
 
  private static AbstractFaAction start_medline_citation = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
      pmid = null;
	}
  };
  
  private static AbstractFaAction print_interaction = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{
      // For an hp holding h1 A and h2 B under PMID 123 this prints 123|A|B|, since each protein
      // adds its own trailing bar.
      System.out.println(pmid + "|" + interaction);
      interaction = "";
	}
  };
  
  
  private static AbstractFaAction process_protein = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{
	  Map<String, String> map = Xml.splitElement(yytext, start);
	  interaction += map.get(">") + "|";
	}
  };
  
  private static AbstractFaAction extract_pairs = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{
	  try 
	 	{
		  Map<String, String> map = Xml.splitElement(yytext, start);
		  // A table without a method attribute throws here; the catch below prints the trace and
		  // the table is skipped.
		  if (map.get("method").equals(type)) {
		    Nfa n = new Nfa(Nfa.NOTHING);
			ContextManager cm = new ContextManager(n);
			// The hp context lets the h1 and h2 actions fire only inside hp, and its end action
			// prints the collected pair.
			Context ctx = cm.add(null, "<hp>", "</hp>");
			ctx.setEndAction(print_interaction);		
			
			n.or(Xml.GoofedElement("h1"), new IfContext().ifthen(ctx, process_protein)).
			  or(Xml.GoofedElement("h2"), new IfContext().ifthen(ctx, process_protein));
			
			Dfa dfa = n.compile(DfaRun.UNMATCHED_COPY);
			DfaRun d = new DfaRun(dfa);
			// The IfContext actions keep their context stack in clientData, so this inner run
			// needs the stack provider.
			d.clientData = ContextManager.createStackProvider();
			d.filter(yytext.substring(start));
		  }
		  
		 
	 	} 
	  catch (Exception e) { e.printStackTrace(); }
	}
  };
  
  /* compile the automaton */
  static 
  {
	try 
	    {
		  Nfa n = new Nfa(Nfa.NOTHING);
		  n.or(Xml.STag("MedlineCitation"), start_medline_citation);
		  n.or(Xml.GoofedElement("PMID"), get_pmid);
		  n.or(Xml.GoofedElement("hitPairTable"), extract_pairs);

		  dfa = n.compile(DfaRun.UNMATCHED_COPY);
	    } 
	catch (Exception e) 
	    {
	      throw new Error("PCorralEvaluation error!", e);
	    }
  }
  
}
