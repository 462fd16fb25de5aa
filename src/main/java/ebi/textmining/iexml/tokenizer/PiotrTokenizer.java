/*
 * Tokenizes the text inside <text> elements into <w> elements, and serves this either over TCP or
 * as a filter from stdin to stdout. A static initializer builds one shared Dfa from regex rules,
 * plus one literal pattern for each line of an abbreviation file. Each rule has a rule label and a
 * class of s, n or p. Each run() wraps its streams as UTF-8, starts a fresh DfaRun over the shared
 * Dfa and copies unmatched text through. Failures inside run() are kept in a field rather than
 * thrown, and main rethrows them in filter mode.
 */
package ebi.textmining.iexml.tokenizer;

import ebi.textmining.iexml.Noop;
import ebi.textmining.iexml.PrintContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;

import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;
import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class PiotrTokenizer  implements Service
{
  private static TcpServer svr = null;

  private InputStream in = null;
  private OutputStream out = null;

  private Exception exception = null;

  public Exception getException() {return exception;}

  /**
   * Compiled once when the class loads and shared by every instance; each run() builds its own
   * DfaRun over it.
   */
  private static Dfa dfa = null;

  /* ********************************************************* *
   *           O n e  $ t a t i c   M e t h o d               *
   * ********************************************************* */

    static
    {
        // Any failure here, such as an unreadable abbreviation file, is rethrown as an Error, so
        // the class fails to initialize and cannot be used in this JVM.
        try
        {
            Nfa nfa = new Nfa(Nfa.NOTHING);

            ContextManager cmgr = new ContextManager(nfa);
            Context ctx = cmgr.addXml ("text");

            // Rule 1 takes letters, digits, '+', '_' and '-' with at least one letter, so "IL-2"
            // is one token, while "12.5%" has no letter and goes to rule 2.
            nfa.or("[+_\\-a-zA-Z0-9]*[a-zA-Z]+[+_\\-a-zA-Z0-9]*",new IfContext().ifthen(ctx,  new PrintContext("<w d=\"rule 1\" c=\"s\">","</w>")));
            // Rule 1 cuts "John's" into "John", and then "'s" matches here with two characters,
            // which beats the single-character punctuation rule for the apostrophe.
            nfa.or("'[a-zA-Z]+",new IfContext().ifthen(ctx,  new PrintContext("<w d=\"rule 6\" c=\"s\">","</w>")));
            // Keeps an entity such as "&amp;" whole instead of splitting off '&' and ';'.
            nfa.or("&[A-Za-z]+;",new IfContext().ifthen(ctx,  new PrintContext("<w d=\"rule 5\" c=\"p\">","</w>")));

            // Inside <text>, a whole <plain> or <SENT> tag is a longer match than any single
            // character in it, so these tags go to Noop instead of being split by the character
            // rules.
            nfa.or(Xml.STag("plain"), new IfContext().ifthen(ctx,  new Noop()));
            nfa.or(Xml.STag("SENT"), new IfContext().ifthen(ctx,  new Noop()));
            nfa.or(Xml.ETag("plain"), new IfContext().ifthen(ctx,  new Noop()));
            nfa.or(Xml.ETag("SENT"), new IfContext().ifthen(ctx,  new Noop()));

            // Optional sign, optional digits and point, then digits and an optional '%', so
            // "-3.5%" is one number; "3." gives "3", and the "." is left to the other rules.
            nfa.or("[+\\-]?[0-9]*\\.?[0-9]+[%]?",new IfContext().ifthen(ctx,  new PrintContext("<w d=\"rule 2\" c=\"n\">","</w>")));

            // Rule 4 is built from the complement (^) of one letter, digit or whitespace
            // character, taken at its shortest (!), and marks what it catches as class p.
            nfa.or("(([A-Za-z0-9 \n\t\r])^)!", new IfContext().ifthen(ctx,  new PrintContext("<w d=\"rule 4\" c=\"p\">","</w>")));

            // every line of the abbreviation list becomes a literal pattern that wins over the rules above
            BufferedReader f = new BufferedReader( new FileReader("/homes/tokenizer/work/abbrev.txt"));
            String line;
            // Every character but letters and digits is escaped, so each line matches only itself.
            while((line=f.readLine())!=null)



                nfa.or(line.replaceAll("([^A-Za-z0-9])","\\\\$1"), new IfContext().ifthen(ctx,  new PrintContext("<w d=\"rule-lookup\" c=\"s\">","</w>")).setPriority(1));
            f.close();

            // Text that no pattern matches is copied to the output unchanged.
            dfa = nfa.compile( DfaRun.UNMATCHED_COPY );
        }
        catch(Exception e)
        {
            throw new Error("PiotrTokenizer error!",e);
        }
    }

    /* ********************************************************* *
   *                C o n s t r u c t o r s                    *
   * ********************************************************* */

  public PiotrTokenizer( InputStream in, OutputStream out )
  {
    this.in=in;
    this.out=out;
  }

  /* ********************************************************* *
   *           T h e   S e r v i c e   M e t h o d             *
   * ********************************************************* */

  public void run()
  {
    PrintStream outpw = null;

    try
    {
      // Autoflush is on; if UTF-8 is unsupported, the platform default encoding is used instead.
      outpw = new PrintStream(out, true, "UTF-8");
    }
    catch( UnsupportedEncodingException e)
    {
      outpw = new PrintStream(out);
    }

    ReaderCharSource charSource = null;
    try
    {
      charSource = new ReaderCharSource(in, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      charSource = new ReaderCharSource(in);
    }

    try
    {
      DfaRun dfaRun = new DfaRun(dfa);
      // Each run gets its own context stack, which the IfContext rules use to tell whether they
      // are inside <text>, so connections do not share context state.
      dfaRun.clientData = ContextManager.createStackProvider();

      dfaRun.setIn( charSource );
      dfaRun.filter(outpw);
    }
    catch(Exception e)
    {
      // Stored rather than thrown because run() cannot throw checked exceptions; callers read it
      // through getException() after run() returns.
      exception = new Exception("PiotrTokenizer error!", e);
    }
  }

  /* ********************************************************* *
   *                      M A I N                              *
   * ********************************************************* */

  public static void main( String[] args )
    throws IOException
  {
    // One argument is a port to serve on, no arguments filters stdin to stdout, and any other
    // count prints usage.
    if( args.length==1 )
    {
      // A non-numeric argument throws NumberFormatException out of main.
      int port = Integer.parseInt( args[0] );
      System.out.println(port);
      FilterServiceFactory fsf =
	  new FilterServiceFactory( new ServiceFactory()
	  {
	    public Service createService( InputStream i,  OutputStream o, Object params)
		throws ServiceCreateException
	    {
	      return new PiotrTokenizer(i,o);
	    }
	  } );

      try
      {
	svr = new TcpServer(new ServerSocket(port), fsf, 700);
	svr.setLogging(System.out);
	System.out.println("PiotrTokenizer listening on port: " + port);
        svr.serve();
      }
      catch( BindException be )
      {
	System.out.println("The server is already up and running.");
      }
    }
    else if(args.length==0)
    {
      PiotrTokenizer t = new PiotrTokenizer(System.in,System.out);
      t.run();
      // In filter mode, a stored failure is surfaced as an IOException wrapping it.
      if( t.getException()!=null ) throw new IOException(t.getException());
    }
    else
      System.err.println("PiotrTokenizer [port]");
  }
}
