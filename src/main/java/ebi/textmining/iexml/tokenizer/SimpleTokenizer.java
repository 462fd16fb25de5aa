/*
 * Tokenizes the text inside <text> into <w> elements with a class attribute: s for letter runs, n
 * for digit runs, p for entities and punctuation. The rules compile once into a shared Dfa. Each
 * connection creates an instance whose run() streams the socket's UTF-8 input through a fresh
 * DfaRun with its own context stack. Tags inside <text> are matched whole so that their characters
 * are not split. main reads the port from the shared server config and serves connections over
 * TCP.
 */
package ebi.textmining.iexml.tokenizer;

import ebi.textmining.iexml.Noop;
import ebi.textmining.iexml.PrintContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Map;

import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;
import monq.net.FilterServiceFactory;
import monq.net.FilterSvrInfo;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class SimpleTokenizer implements Service
{
  private static TcpServer svr = null;

  private InputStream in = null;
  private OutputStream out = null;

  private Exception exception = null;

  public Exception getException() {return exception;}

  /**
   * Built once in the static block and shared by every instance; if building fails, an Error is
   * raised and the class cannot load.
   */
  private static Dfa dfa = null;

  /* ********************************************************* *
   *           O n e  $ t a t i c   M e t h o d               *
   * ********************************************************* */

    static
    {
        try
        {
            Nfa nfa = new Nfa(Nfa.NOTHING);

            ContextManager cmgr = new ContextManager(nfa);
            Context ctx = cmgr.addXml ("text");

            // Letters and digits are separate rules, so "abc123" becomes two tokens: "abc" with
            // c="s" and "123" with c="n".
            nfa.or("[A-Za-z]+",new IfContext().ifthen(ctx,  new PrintContext("<w c=\"s\">","</w>")));
            nfa.or("[0-9]+",new IfContext().ifthen(ctx,  new PrintContext("<w c=\"n\">","</w>")));
            // An entity such as "&amp;" is five characters, so it beats the single '&' of the
            // punctuation rule by length.
            nfa.or("&[A-Za-z]+;",new IfContext().ifthen(ctx,  new PrintContext("<w c=\"p\">","</w>")));

            // Any other tag, from '<' to the first '>', is matched whole at low priority; the
            // shortest match (!) stops it at that first '>'.
            nfa.or("<([^>]+>)!",new IfContext ().ifthen(ctx,  new Noop()).setPriority(-1));

            // The generic tag rule also matches <plain> and <SENT> tags at the same length, and
            // priority 1 picks these rules instead.
            nfa.or(Xml.STag("plain"), new IfContext().ifthen(ctx,  new Noop()).setPriority(1));
            nfa.or(Xml.STag("SENT"), new IfContext().ifthen(ctx,  new Noop()).setPriority(1));
            nfa.or(Xml.ETag("plain"), new IfContext().ifthen(ctx,  new Noop()).setPriority(1));
            nfa.or(Xml.ETag("SENT"), new IfContext().ifthen(ctx,  new Noop()).setPriority(1));

            // '<' is left out of the punctuation set, so a stray '<' with no closing '>' is copied
            // unchanged rather than tagged as class p.
            nfa.or("(([A-Za-z0-9 \n\t\r<])^)!", new IfContext().ifthen(ctx,  new PrintContext("<w c=\"p\">","</w>")));

            dfa = nfa.compile( DfaRun.UNMATCHED_COPY );
        }
        catch(Exception e)
        {
            throw new Error("SimpleTokenizer error!",e);
        }
    }

    /* ********************************************************* *
   *                C o n s t r u c t o r s                    *
   * ********************************************************* */

  public SimpleTokenizer( InputStream in, OutputStream out )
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
      // Autoflush is on; if UTF-8 is unsupported, the platform default encoding is used.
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
      // Each run gets its own context stack so that the IfContext rules can tell whether they are
      // inside <text>.
      dfaRun.clientData = ContextManager.createStackProvider();

      dfaRun.setIn( charSource );
      dfaRun.filter(outpw);
    }
    catch(Exception e)
    {
      // Stored because run() cannot throw checked exceptions; read it through getException() after
      // run() returns.
      exception = new Exception("SimpleTokenizer error!", e);
    }
  }

  /* ********************************************************* *
   *                      M A I N                              *
   * ********************************************************* */

  public static void main( String[] args )
    throws IOException
  {
    Map svrs  = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
    // If the config has no SimpleTokenizer entry, svrConf is null and reading its port throws
    // NullPointerException.
    FilterSvrInfo svrConf = (FilterSvrInfo) svrs.get("SimpleTokenizer");
    int port = svrConf.port;

    System.out.println(port);

    FilterServiceFactory fsf =
        new FilterServiceFactory( new ServiceFactory()
        {
          public Service createService( InputStream i,  OutputStream o, Object params)
              throws ServiceCreateException
          {
            return new SimpleTokenizer(i,o);
          }
        } );

    try
    {
      svr = new TcpServer(new ServerSocket(port), fsf, 50);
      svr.setLogging(System.out);
      System.out.println("SimpleTokenizer listening on port: " + port);
      svr.serve();
    }
    catch( BindException be )
    {
      // A bind failure is taken to mean the server is already running, and main returns without
      // serving.
      System.out.println("The server is already up and running.");
    }
  }
}
