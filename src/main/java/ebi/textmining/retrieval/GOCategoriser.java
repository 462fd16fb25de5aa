/*
 * Adds Gene Ontology predictions to XML entries streamed over a TCP connection. main reads the
 * entry tag name from its argument and the port from a server configuration, and each connection
 * gets its own GOCategoriser. Its run compiles an automaton that gathers the content of every text
 * element into buffer and, at the end tag of each entry, sends that text to a remote categoriser
 * service. The parsed predictions are inserted as a go_predict_set just before the closing tag,
 * and everything else is copied through in UTF-8.
 */
package ebi.textmining.retrieval;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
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

/**
 * Predicts Gene Ontology categories for the text of each entry using a remote GO categoriser
 */
public class GOCategoriser implements Service {

  private static TcpServer svr = null;
  private InputStream in = null;
  private OutputStream out = null;
  private Exception exception = null;
  private Map<String,String> params;
  /**
   * Tag name from the command line, shared by all connections and used only when the request
   * parameters name no entry tag.
   */
  private static String entry;
  /**
   * Text of the current entry: text elements are appended with no separator, and the buffer is
   * emptied after each entry.
   */
  private StringBuilder buffer = new StringBuilder();

  /** Nfa action to extract the 'text' tag **/
  private AbstractFaAction get_text = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

      Map<String,String>map = Xml.splitElement(yytext,start);
      buffer.append(map.get(">"));
    }
  };

  /** Nfa action to run the GO classifier **/
  private AbstractFaAction run_categorizer = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) {

      URL url = null;

      try {

	StringBuffer result = new StringBuffer();

	url = new URL("http://203.0.113.10:8081/EAGL/jsp/GOcat.jsp?query="+ URLEncoder.encode(buffer.toString(),"UTF-8"));
	InputStream urlStream = url.openStream();
	BufferedReader fURL = new BufferedReader(new InputStreamReader( new BufferedInputStream(url.openStream())));
	String id = "",text = "",score = "";
	String line;

	result.append("<go_predict_set>");

	// The response is read line by line. A line equal to <id>, <score> or <text> means the next
	// line holds that value, and </term> closes one prediction.
	while( (line = fURL.readLine()) != null){

	  if(line.equals("<id>"))
	    id = fURL.readLine();

	  if(line.equals("<score>"))
	    score = fURL.readLine();

	  if(line.equals("<text>"))
	    text = fURL.readLine();

	  if(line.equals("</term>")){

            // For example, id 1234, score 0.8 and text cell yield <go_predict concept="GO:1234"
            // score="0.8" term="cell">cell</go_predict>. The fields are then reset, so a term
            // missing a value gets an empty one.
            result.append("<go_predict concept=\"GO:").append(id)
	         .append("\" score"+ "=\"").append(score)
	         .append("\" term"+ "=\"").append(text)
		 .append("\">")
	         .append(text)
	         .append("</go_predict>");
	    id = ""; score = ""; text = "";
	  }
	}

        urlStream.close();
        fURL.close();
        result.append("</go_predict_set>");
        // Inserting at start places the set before the entry's end tag, which stays in the buffer
        // and is copied after it.
        yytext.insert(start, result.toString());

      } catch(Exception e) {

	// On any failure nothing is inserted, the entry passes through unchanged and the URL is
	// logged.
	System.err.println("URL: "+url);
        e.printStackTrace();
      }
      // Reset even after a failure, so text never carries over into the next entry.
      buffer = new StringBuilder();
    }
  };

  public GOCategoriser(InputStream in, OutputStream out, Map<String,String> params) {

    this.in = in;
    this.out = out;
    this.params = params;
  }

  public Exception getException() {

    return exception;
  }

  public void run() {

    PrintStream outpw = null;

    // Output falls back to the platform default encoding if UTF-8 is unsupported, and the input
    // below is handled the same way.
    try {
      outpw = new PrintStream(out, true, "UTF-8");
    } catch(UnsupportedEncodingException e) {
      outpw = new PrintStream(out);
    }

    ReaderCharSource charSource = null;
    try {
      charSource = new ReaderCharSource(in, "UTF-8");
    }catch(UnsupportedEncodingException e) {
      charSource = new ReaderCharSource(in);
    }

    try{

        Nfa nfa = new Nfa(Xml.GoofedElement("text"), get_text);
        // A per-request entry parameter overrides the command-line tag.
        if(params != null && params.containsKey("entry"))
          nfa.or(Xml.ETag(params.get("entry")), run_categorizer);
	else
          nfa.or(Xml.ETag(entry), run_categorizer);

        // compile it into a dfa. It returns a dfa in which the original text is preserved
        Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
        // this has to be set up just once per DfaRun. It also might change
        // the behaviour of yytext and friends
        DfaRun dfaRun = new DfaRun(dfa);
        dfaRun.setIn(charSource); 
        dfaRun.filter(outpw);
  
    } catch(Exception e) {
      exception = new Exception("GOCategoriser error!",e);
    }
  }

  public static void main(String[] argc) throws IOException{

    // Exactly one argument, the entry tag name, is required; otherwise usage is printed and the
    // process exits.
    if (argc.length != 1)
    {
      System.err.println("Syntax to start the GOCategoriser:");
      System.err.println("   GOCategoriser tag_name");
      System.err.println("     - tag_name: tag that delimits the citation (e.g. MedlineCitation)");
      System.exit(-1);
    }

    entry = argc[0];

    Map svrs = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
    FilterSvrInfo svrConf = (FilterSvrInfo)svrs.get("GOCategoriser");
    int port = svrConf.port;

    System.out.println(port);
    FilterServiceFactory fsf = new FilterServiceFactory(new ServiceFactory() {
      public Service createService(InputStream in, OutputStream out,Object params) throws ServiceCreateException {
        return new GOCategoriser(in, out, (Map)params);
      }});

      try {
        svr = new TcpServer(new ServerSocket(port), fsf,50);
        svr.setLogging(System.out);
        System.out.println("GOCategoriser listening on port: " + port);
        svr.serve();
      } catch(BindException be) {
        System.out.println("The server is already up and running.");
      }
    }
}
