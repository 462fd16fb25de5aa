/*
 * Prints a PMID|title|ISSN line for each Journal element in MEDLINE XML from standard input,
 * dropping all other text. The actions share state fields. The first PMID of a citation is held
 * until the MedlineCitation end tag clears it. The Journal start tag opens a window in which Title
 * and ISSN values are captured, and the Journal end tag prints the line and closes the window.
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

public class ExtractMedlineJournals
{
  private static Dfa dfa           = null;
  private static String pmid       = null;
  private static boolean inJournal = false;
  private static String title      = null;
  private static String issn       = null;
  
  
  /* main function */
  public static void main (String[] argc) throws IOException
  {
    DfaRun d = new DfaRun(dfa);
    d.setIn(System.in);
    
    d.filter();
  }
  
  
  private static AbstractFaAction get_pmid = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
	  // Later PMID elements in the same citation are ignored because pmid stays set until the
	  // citation end tag.
	  if (pmid==null)
	  {
	    Map<String, String> map = Xml.splitElement(yytext, start);
	    pmid = map.get(">");
	  }
	}
  };
  
  private static AbstractFaAction get_title = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
	  // Title elements outside a Journal element leave title unchanged.
	  if (inJournal)
	  {
	    Map<String, String> map = Xml.splitElement(yytext, start);
	    title = map.get(">");
	  }
	}
  };
  
  
  private static AbstractFaAction get_issn = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
	  if (inJournal)
	  {
	    Map<String, String> map = Xml.splitElement(yytext, start);
	    issn = map.get(">");
	  }
	}
  };
  
  private static AbstractFaAction get_journal_start = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
	  inJournal = true;
	}
  };
  
  
  private static AbstractFaAction get_journal_end = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
      // A PMID must already be set in this citation for the builder to start; an absent Title or
      // ISSN prints as null, as in 123|Some Journal|null.
      System.out.println(new StringBuilder(pmid).append("|").append(title).append("|").append(issn));
      inJournal = false;
      // Clearing title and issn keeps values from one journal out of the next printed line.
      title     = null;
      issn      = null;
	}
  };
  
  
  private static AbstractFaAction get_medline_citation_end = new AbstractFaAction()
  {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException 
	{	
      pmid = null;
	}
  };
  
  /* compile the automaton */
  static 
  {
	try 
	    {
		  Nfa n = new Nfa(Nfa.NOTHING);
		  n.or(Xml.GoofedElement("PMID"), get_pmid);
		  n.or(Xml.ETag("MedlineCitation"), get_medline_citation_end);
		  n.or(Xml.STag("Journal"), get_journal_start);
		  n.or(Xml.ETag("Journal"), get_journal_end);
		  n.or(Xml.GoofedElement("ISSN"), get_issn);
		  n.or(Xml.GoofedElement("Title"), get_title);
		  dfa = n.compile(DfaRun.UNMATCHED_DROP);
	    } 
	catch (Exception e) 
	    {
	      throw new Error("ExtractMedlineCitation error!", e);
	    }
  }
 
}
