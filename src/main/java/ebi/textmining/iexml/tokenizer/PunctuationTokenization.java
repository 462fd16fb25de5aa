/*
 * Wraps the punctuation characters found inside <s> elements of standard input in <z:w> tags and
 * copies everything else to standard output unchanged. Tag patterns at priority -1 and the
 * punctuation pattern at -2 only act inside <s>.
 */
package ebi.textmining.iexml.tokenizer;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;

public class PunctuationTokenization
{
  private static int inTag = 0;

  private static AbstractFaAction get_xml_start = new AbstractFaAction()
  {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException
    {
      inTag++;
    }
  };

  private static AbstractFaAction get_xml_end = new AbstractFaAction()
  {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException
    {
      inTag--;
    }
  };

  private static AbstractFaAction get_punctuation = new AbstractFaAction()
  {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException
    {
       // yytext holds the match from start onward, so a "," becomes "<z:w>,</z:w>" in the output.
       yytext.insert(start,"<z:w>").append("</z:w>");
    }
  };

  /**
   * Wraps every punctuation character inside &lt;s&gt; elements read from
   * standard input in &lt;z:w&gt; tags and writes the result to standard output.
   */
    public static void main(String[] args)
    {

      try
      {
        Nfa nfa = new Nfa(Nfa.NOTHING);

        ContextManager cmgr = new ContextManager(nfa);
        Context ctx = cmgr.addXml ("s");

        // Whole tags are matched so that their '<', '/' and '=' are not wrapped one by one,
        // because the longer match beats a single character.
        nfa.or(Xml.STag(), new IfContext().ifthen(ctx, get_xml_start).setPriority(-1));
        nfa.or(Xml.ETag(), new IfContext().ifthen(ctx, get_xml_end).setPriority(-1));

        // The complement (^) of one letter, digit or whitespace character, taken at its shortest
        // (!), gives the characters to wrap.
        nfa.or("(([A-Za-z0-9 \n\t\r])^)!", new IfContext().ifthen(ctx, get_punctuation).setPriority(-2));

        Dfa dfa = nfa.compile( DfaRun.UNMATCHED_COPY );

        DfaRun dfaRun = new DfaRun(dfa);
        dfaRun.clientData = ContextManager.createStackProvider();

        dfaRun.setIn( System.in );
        dfaRun.filter(System.out);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
}
