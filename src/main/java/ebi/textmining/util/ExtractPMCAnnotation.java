/*
 * Prints one line per e element in PMC article XML from standard input, joining with the ||
 * separator the entity id, its text, its position, and the current article's PMID, PMCID, journal
 * id and journal title. Article-level actions fill shared fields as their elements appear, and the
 * article end tag clears them. Each entity line therefore carries values seen earlier in the same
 * article, and a value not yet seen prints as null.
 */
package ebi.textmining.util;

import java.io.BufferedInputStream;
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
 * Prints every annotated entity of a PMC article together with the
 * article and journal identifiers.
 */
public class ExtractPMCAnnotation
{
  private static final String s        			= "||";
  private static String pmid 						= null;
  private static String pmcid 					= null;
  private static String journal_id      = null;
  private static String journal_title   = null;
  private static String pub_date        = null;
  
  /** main function */
  public static void main (String[] argc) throws ReSyntaxException, CompileDfaException, IOException
  {
    Nfa n = new Nfa(Nfa.NOTHING);
    n.or(Xml.STag("article"), get_article_start);
    n.or(Xml.ETag("article"), get_article_end);
    n.or(Xml.GoofedElement("article-id"), get_article_id);
    n.or(Xml.GoofedElement("journal-id"), get_journal_id);
    n.or(Xml.GoofedElement("journal-title"), get_journal_title);
    n.or(Xml.GoofedElement("e"), get_entity);
        
    Dfa dfa = n.compile(DfaRun.UNMATCHED_DROP);
    DfaRun d = new DfaRun(dfa);
    // With collect on, text stays in yytext instead of being shipped out, so the start position of
    // a later match counts from the last deletion.
    d.collect = true;
    d.setIn(new BufferedInputStream(System.in));
    d.filter();
  }
  
  
  private static AbstractFaAction get_article_start = new AbstractFaAction()
  {
	public void invoke (StringBuffer yytext, int start, DfaRun runner) 
	{
	  runner.collect = false;
      // Deleting everything before the article tag makes entity offsets count from the start of
      // the current article.
      yytext.delete(0, start);
	  runner.collect = true;
    }
  };
  
  
  private static AbstractFaAction get_article_end = new AbstractFaAction()
  {
	public void invoke (StringBuffer yytext, int start, DfaRun runner) 
	{
	  pmid     	  	= null;
	  pmcid 			= null;
      journal_id 	= null;
      journal_title = null;
	  pub_date 		= null;
	}
  };
  
  
 
  private static AbstractFaAction get_article_id = new AbstractFaAction()
  {
	public void invoke (StringBuffer yytext, int start, DfaRun runner) 
	{
      Map<String, String> map = Xml.splitElement(yytext, start);
       
      // Only the pmid and pmcid id types are used; an article-id without pub-id-type, or with
      // another type, is ignored.
      if (map.get("pub-id-type") != null)
      {
    	if (map.get("pub-id-type").equals("pmid"))
	      pmid = map.get(">");
	    else if (map.get("pub-id-type").equals("pmcid"))
		  pmcid = map.get(">");
	  }
	}
  };
  
  
  private static AbstractFaAction get_journal_id = new AbstractFaAction()
  {
	public void invoke (StringBuffer yytext, int start, DfaRun runner) 
	{
      Map<String, String> map = Xml.splitElement(yytext, start);
      // If an article has several journal-id elements, the last one read wins.
      journal_id = map.get(">");
	}
  };
  
  
  private static AbstractFaAction get_journal_title = new AbstractFaAction()
  {
	public void invoke (StringBuffer yytext, int start, DfaRun runner) 
	{
      Map<String, String> map = Xml.splitElement(yytext, start);
      journal_title = map.get(">");
	}
  };
  
  
  private static AbstractFaAction get_entity = new AbstractFaAction()
  {
	public void invoke (StringBuffer yytext, int start, DfaRun runner) 
	{
      Map<String, String> map = Xml.splitElement(yytext, start);
      String id               = map.get("id");     
      String e                = map.get(">");  
      // For an entity with id X at buffer position 120 in an article with PMID 1, the line reads
      // X||text||120||1 followed by the remaining fields.
      int offset 			  = start;
      System.out.println(id 
    		  + s + e 
    		  + s + offset
    		  + s + pmid
    		  + s + pmcid 
    		  + s + journal_id 
    		  + s + journal_title);
	}
  };
  
}
