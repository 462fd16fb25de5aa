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
 * This is a very simplistic, rule-based tokenizer. It takes the content of text elements and adds <w> tags
 * around each token.
 * Given an input of: Hello world the output would be <w d="rule 1" c="s">Hello</w> <w d="rule 1" c="s">world</w>
 * The tags plain and SENT inside a text element are left as they are.
 */

public class BasicTokenizer implements Service {
  /**
   * Held in a static field, so one server runs per JVM process.
   */
  private static TcpServer svr=null;

  private InputStream in=null;
  private OutputStream out=null;

  private Exception exception=null;
  /**
   * Compiled once when the class loads and shared by all instances; each run() builds its own
   * DfaRun over it.
   */
  private static Dfa dfa=null;

  static {

    try {
      Nfa nfa=new Nfa(Nfa.NOTHING);
      
      ContextManager cmgr=new ContextManager(nfa); // tracks the XML element contexts
      
      Context ctx=cmgr.addXml("text");   // create a context
      
      // Every rule is wrapped in IfContext, so it fires only while inside a text element.
      nfa.or("[a-zA-Z0-9]*[a-zA-Z]+[a-zA-Z0-9]*",new IfContext().ifthen(ctx, new PrintContext("<w d=\"rule 1\" c=\"s\">","</w>"))) 
      // alphanumeric string containing at least one alphabetic character
      .or("&[A-Za-z]+;",new IfContext().ifthen(ctx, new PrintContext("<w c=\"p\">","</w>")))
      // handling entities
      .or(Xml.STag("plain"),new IfContext().ifthen(ctx, new Noop()))
      .or(Xml.STag("SENT"),new IfContext().ifthen(ctx, new Noop()))
      .or(Xml.ETag("plain"),new IfContext().ifthen(ctx, new Noop()))
      .or(Xml.ETag("SENT"),new IfContext().ifthen(ctx, new Noop()))
      .or("[+\\-]?[0-9]*\\.?[0-9]+[%]?",new IfContext().ifthen(ctx, new PrintContext("<w d=\"rule 2\" c=\"n\">","</w>"))) 
      // numbers with optional sign, decimal part and percent sign
      .or("(([A-Za-z0-9 \n\t\r])^)!",new IfContext().ifthen(ctx, new PrintContext("<w d=\"rule 4\" c=\"p\">","</w>")));
      
      // abbreviations from the lookup file, escaped and preferred over the rules above
      BufferedReader reader=new BufferedReader(new FileReader("/homes/jdoe/work/abbrev.txt"));
      String line;
      while ((line=reader.readLine()) != null) {
      	// Each line becomes one pattern with every character but letters and digits escaped to
      	// match literally, e.g. "e.g." becomes "e\.g\.". Priority 1 decides between a lookup
      	// line and a rule that match the same text.
      	nfa.or(line.replaceAll("([^A-Za-z0-9])","\\\\$1"),new IfContext().ifthen(ctx, new PrintContext("<w d=\"rule-lookup\" c=\"s\">","</w>")).setPriority(1));
      }
      reader.close();
      // Text that no rule matches, such as whitespace and other markup, is copied to the output
      // unchanged.
      dfa=nfa.compile(DfaRun.UNMATCHED_COPY);

    } catch (Exception e) {
      // Failing here stops the class from loading, so no connection can be served if the
      // abbreviation file cannot be read.
      throw new Error("BasicTokenizer error!",e);
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////////

  public Exception getException() {return exception;}

  ///////////////////////////////////////////////////////////////////////////////

  public BasicTokenizer(InputStream in, OutputStream out) {
    this.in=in;
    this.out=out;
    
  }


  ///////////////////////////////////////////////////////////////////////////////

  public void run() {
    PrintStream outpw=null;
    try {
      // Autoflush is on. If UTF-8 is unavailable, the platform default encoding is used for both
      // output and input.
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
      // IfContext needs this per-run element stack; a fresh one per connection keeps element
      // nesting separate between clients.
      dfaRun.clientData=ContextManager.createStackProvider(); 			
      dfaRun.setIn(charSource);
      dfaRun.filter(outpw);
    } catch (Exception e) {
      // Errors are kept for getException() rather than thrown out of run().
      exception=new Exception("BasicTokenizer error!",e);
    }

  }

  ///////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////

   public static void main(String[] args) throws IOException {
    Map svrs=FilterSvrInfo.readAll("/ebi/textmining/Web/config");
    FilterSvrInfo svrConf=(FilterSvrInfo)svrs.get("BasicTokenizer");

    // A missing "BasicTokenizer" entry in the config leaves svrConf null, so this line fails.
    int port=svrConf.port;
    System.out.println(port);

    FilterServiceFactory fsf=new FilterServiceFactory(
      new ServiceFactory() {
        public Service createService (InputStream in, OutputStream out, Object params) throws ServiceCreateException {
          return new BasicTokenizer(in, out);
        }
      }
    );

    try {
	   
      svr=new TcpServer(new ServerSocket(port), fsf, 50);
      svr.setLogging(System.out);
      System.out.println("BasicTokenizer listening on port: "+port);
      svr.serve();
    } catch (java.net.BindException be) {
      System.out.println("The server is already up and running.");
    }
  }

};
