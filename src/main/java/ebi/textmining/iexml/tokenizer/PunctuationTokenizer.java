/*
 * Runs as a TCP filter service that reads its port from a shared server config, under the name
 * PunctuationTokenizer. The shared Dfa has a single pattern, a <w> start tag handed to Noop, and
 * copies every other character through unchanged. Each connection gets a new instance whose run()
 * reads UTF-8 from the socket, filters it through a fresh DfaRun and keeps any failure in a field.
 */
package ebi.textmining.iexml.tokenizer;

import ebi.textmining.iexml.Noop;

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
import monq.net.FilterServiceFactory;
import monq.net.FilterSvrInfo;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class PunctuationTokenizer implements Service
{
  private static TcpServer svr = null;

  private InputStream in = null;
  private OutputStream out = null;

  private Exception exception = null;

  public Exception getException() {return exception;}

  /**
   * Built once in the static block and shared by all connections; if building fails, an Error is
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
      // The Nfa starts from this one pattern with no contexts, so run() needs no context stack and
      // sets no clientData.
      Nfa nfa = new Nfa( Xml.STag("w"), new Noop() );
      dfa = nfa.compile( DfaRun.UNMATCHED_COPY );
    }
    catch( Exception e )
    {
      throw new Error("PunctuationTokenizer error!", e);
    }
  }

  /* ********************************************************* *
   *                C o n s t r u c t o r s                    *
   * ********************************************************* */

  public PunctuationTokenizer( InputStream in, OutputStream out )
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
      // The input is decoded the same way, with the platform default as the fallback.
      charSource = new ReaderCharSource(in, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      charSource = new ReaderCharSource(in);
    }

    try
    {
      DfaRun dfaRun = new DfaRun(dfa);
      dfaRun.setIn( charSource );
      dfaRun.filter(outpw);
    }
    catch( Exception e )
    {
      // Stored because run() cannot throw checked exceptions; read it through getException() after
      // run() returns.
      exception = new Exception("PunctuationTokenizer error!", e);
    }
  }

  /* ********************************************************* *
   *                      M A I N                              *
   * ********************************************************* */

  public static void main(String[] args)
      throws IOException
  {
    Map svrs  = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
    // If the config has no PunctuationTokenizer entry, svrConf is null and reading its port throws
    // NullPointerException.
    FilterSvrInfo svrConf = (FilterSvrInfo) svrs.get("PunctuationTokenizer");
    int port = svrConf.port;

    System.out.println(port);

    FilterServiceFactory fsf =
        new FilterServiceFactory( new ServiceFactory()
        {
          public Service createService( InputStream i,  OutputStream o, Object params)
              throws ServiceCreateException
          {
            return new PunctuationTokenizer(i,o);
          }
        } );

    try
    {
      svr = new TcpServer(new ServerSocket(port), fsf, 50);
      svr.setLogging(System.out);

      System.out.println("PunctuationTokenizer listening on port: " + port);

      svr.serve();
    }
    catch( BindException be )
    {
      System.out.println("The server is already up and running.");
    }
  }
}
