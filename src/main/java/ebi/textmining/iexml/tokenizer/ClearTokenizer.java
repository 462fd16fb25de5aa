/*
 * Strips token markup from XML: inside text elements every start and end tag of w is replaced by
 * an empty string, and all other input is copied unchanged. One DFA is compiled in the static
 * block and shared by all instances. Each instance holds one input and output stream pair, and
 * run() streams the input through that DFA as UTF-8, keeping any failure for getException. main
 * reads this service's port from the server config and serves instances built by the factory over
 * TCP.
 */
package ebi.textmining.iexml.tokenizer;

import ebi.textmining.iexml.Replace;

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

/**
 * Removes the <w> and </w> tags inside text elements, leaving the token text in place.
 */

public class ClearTokenizer implements Service {
  private static TcpServer svr=null;

  private InputStream in=null;
  private OutputStream out=null;

  private Exception exception=null;
  /**
   * Compiled once and shared, so each run() creates its own DfaRun to hold that run's matching
   * state.
   */
  private static Dfa dfa=null;

  static {

    try {
      Nfa nfa=new Nfa(Nfa.NOTHING);
      
      ContextManager cmgr=new ContextManager(nfa); // tracks the XML element contexts
      
      Context ctx=cmgr.addXml("text");   // create a context
      
      // The empty replacement applies only while the context stack is inside text.
      nfa.or(Xml.STag("w"),new IfContext().ifthen(ctx,new Replace("")))
       .or(Xml.ETag("w"),new IfContext().ifthen(ctx,new Replace("")));

      // UNMATCHED_COPY passes all text that no rule matches to the output, so <w c="s">Hello</w>
      // becomes Hello.
      dfa=nfa.compile(DfaRun.UNMATCHED_COPY);

    } catch (Exception e) {
      // Any setup failure becomes an Error during class initialization, so the class cannot be
      // used at all.
      throw new Error("ClearTokenizer error!",e);
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////////

  public Exception getException() {return exception;}

  ///////////////////////////////////////////////////////////////////////////////

  public ClearTokenizer(InputStream in, OutputStream out) {
    this.in=in;
    this.out=out;
    
  }


  ///////////////////////////////////////////////////////////////////////////////

  public void run() {
    PrintStream outpw=null;
    try {
      outpw=new PrintStream(out, true, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      outpw=new PrintStream(out);
    }

    ReaderCharSource charSource=null;
    try {
      charSource=new ReaderCharSource(in, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      charSource=new ReaderCharSource(in);
    }

    try {
      DfaRun dfaRun=new DfaRun(dfa);
      // ContextManager reads this per-run stack to know whether the current match lies inside
      // text.
      dfaRun.clientData=ContextManager.createStackProvider(); 			
      dfaRun.setIn(charSource);
      dfaRun.filter(outpw);
    } catch (Exception e) {
      // The failure is stored rather than thrown, so run() returns normally and callers must check
      // getException.
      exception=new Exception("ClearTokenizer error!",e);
    }

  }

  ///////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////

   public static void main(String[] args) throws IOException {
    Map svrs=FilterSvrInfo.readAll("/ebi/textmining/Web/config");
    FilterSvrInfo svrConf=(FilterSvrInfo)svrs.get("ClearTokenizer");

    int port=svrConf.port;
    System.out.println(port);

    FilterServiceFactory fsf=new FilterServiceFactory(
      new ServiceFactory() {
        public Service createService (InputStream in, OutputStream out, Object params) throws ServiceCreateException {
          return new ClearTokenizer(in, out);
        }
      }
    );

    try {
	   
      svr=new TcpServer(new ServerSocket(port), fsf, 50);
      svr.setLogging(System.out);
      System.out.println("ClearTokenizer listening on port: "+port);
      svr.serve();
    } catch (java.net.BindException be) {
      System.out.println("The server is already up and running.");
    }
  }

};
