/*
 * Runs a noun and verb phrase chunker as a text filter, either as a TCP service or once over
 * standard input and output. One shared automaton finds each text element and passes its content
 * to an external script. The script's output is filtered again: double square brackets become NP
 * chunks, double round brackets become VP chunks, and the result replaces the original element.
 * Each instance holds only its streams and its last error, which callers read through getException
 * after run.
 */
package ebi.textmining.iexml.chunker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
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
 * The noun and verb phrase chunker. 
 * 
 */
public class LTChunk implements Service {
	
	private static TcpServer svr = null;
	private InputStream in = null;
	private OutputStream out = null;
	private Exception exception = null;
	/**
	 * Compiled once in the static block and shared by all instances; it matches only text elements
	 * and copies everything else unchanged.
	 */
	private static Dfa dfa = null;
	private static AbstractFaAction replace_square;
	private static AbstractFaAction replace_round;
	private static AbstractFaAction replace_s;
	private static AbstractFaAction get_text;

	static {
try {
			
	    
	    replace_square =  new AbstractFaAction() {

            @Override
            public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
                // For example, "[[the cell]]" becomes <c c="NP">the cell</c>; only the part of the
                // buffer from start is rewritten.
                yytext.replace(start, yytext.length(),yytext.substring(start).replaceAll("\\[\\[","<c c=\"NP\">").replaceAll("\\]\\]","</c>"));
            }
        };

        replace_round = new AbstractFaAction() {

            @Override
            public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
                // The same rewrite for verb phrases: "((binds))" becomes <c c="VP">binds</c>.
                yytext.replace(start, yytext.length(),yytext.substring(start).replaceAll("\\(\\(","<c c=\"VP\">").replaceAll("\\)\\)","</c>"));
            }
        };
	    
	    replace_s = new AbstractFaAction() {
            @Override
            public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
                // Turns the script's <S> and </S> markers into lowercase s tags by replacing every
                // capital S in the match.
                yytext.replace(start, yytext.length(),yytext.substring(start).replaceAll("S","s"));
            }
        };
	    
	    /**
		 * Passes the content of a 'text' element through the external chunker script
		 * and turns its bracketed NP and VP chunks into 'c' elements.
		 */
         get_text =  new AbstractFaAction() {


            // Splits the matched element and keeps its content, stored under the ">" key. It then
            // rebuilds the element as a bare <text> wrapper around the filtered script output, so
            // any attributes of the original element are dropped.
            public void invoke(StringBuffer yytext, int start,DfaRun runner) throws CallbackException {
                try {
                    Map<String, String>xml = Xml.splitElement(yytext,start);
                    
                    String text = xml.get(">");
                    
                    // Removes the whole match so that the rebuilt element replaces it instead of
                    // following it.
                    yytext.delete(start, yytext.length());
                    
                    yytext.append("<text>");
                            
                    Process process = Runtime.getRuntime().exec("/ebi/textmining/chunkuser/chunk.sh");            
                    // The text is written from a second thread while this one reads the output, so
                    // a long text cannot leave the script blocked on a full output pipe.
                    new Thread() {
                        public void run() {
                            try {
                                process.getOutputStream().write(text.getBytes());            
                                process.getOutputStream().flush();
                                process.getOutputStream().close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    
                    // A new automaton is built for each element; it also matches text elements in
                    // the script output and hands them back to this same action.
                    Nfa nfa2 = new Nfa(Nfa.NOTHING);            
                    nfa2.or("<S>",replace_s);        
                    nfa2.or("</S>",replace_s);
                    nfa2.or("\\[\\[(.*\\]\\])!",replace_square);
                    nfa2.or("\\(\\((.*\\)\\))!",replace_round);
                    nfa2.or(Xml.GoofedElement("text"), get_text);
                   
                    Dfa dfa2 = nfa2.compile(DfaRun.UNMATCHED_COPY);
                    StringBuffer tmp = new StringBuffer();
                    DfaRun dfaRun2 = new DfaRun(dfa2);
                    // Filters the script's output until it ends, so tmp then holds the rewritten
                    // chunks.
                    dfaRun2.setIn(process.getInputStream());
                    dfaRun2.filter(tmp);
                            
                    yytext.append(tmp);
                    
                    // The process is destroyed only after its whole output has been filtered, and a
                    // script that failed fails the filtering.
                    if (process.waitFor() != 0) throw new IOException("chunk.sh failed");
                    process.destroy();
                    
                    yytext.append("</text>");
                } catch (Exception e) {
                    // Any failure, including a nonzero exit of the script, aborts the filtering of
                    // the whole input.
                    throw new CallbackException("LTChunk error!", e);
                }
            }};
        
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("text"),get_text);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
			
		} catch (Exception e) {
			// A compile failure makes the class unusable, so it is raised as an Error while the
			// class loads.
			throw new Error("LTChunk error!", e);
		}
	}

	public LTChunk(InputStream in, OutputStream out) {

		this.in = in;
		this.out = out;
				
	}

	
	/**
	 * With no arguments, the port is read from the LTChunk entry of the server configuration and a
	 * TCP server creates a new instance for each connection. With any argument, standard input is
	 * filtered to standard output once.
	 */
	public static void main(String[] args) throws IOException {
		
		if(args.length==0){
			Map svrs = FilterSvrInfo.readAll("/ebi/textmining/Web/config");		
			FilterSvrInfo svrConf = (FilterSvrInfo)svrs.get("LTChunk");
			int port = svrConf.port;
			System.out.println(port);		
			FilterServiceFactory fsf = new FilterServiceFactory(new ServiceFactory() {
				public Service createService(InputStream in,OutputStream out, Object params) throws ServiceCreateException {
					return new LTChunk(in,out);
				}
			});
			
			try {
				svr = new TcpServer(new ServerSocket(port),fsf,50);
				svr.setLogging(System.out);
				System.out.println("LTChunk listening on port: " + port);
				svr.serve();
			} catch(BindException be) {
				// A BindException means the port is already taken, which is reported as a server
				// that is already running.
				System.out.println("The server is already up and running.");
			}
		} else {
			LTChunk chunker = new LTChunk(System.in, System.out);
			chunker.run();
			// run stores its error instead of throwing it, so the error is rethrown here.
			if (chunker.getException() != null) throw new IOException(chunker.getException());
		}
	}
	
	public Exception getException() {
		return exception;
	}

	
	public void run() {
		
		// Output and input fall back to the platform default encoding only if UTF-8 is rejected.
		PrintStream outpw = null;
		try {
			outpw = new PrintStream(out, true, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			outpw = new PrintStream(out);
		}

		ReaderCharSource charSource = null;
		try {
			charSource = new ReaderCharSource(in,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			charSource = new ReaderCharSource(in);
		} 
		
		try {
			// An error during filtering ends the run and is kept in exception.
			DfaRun dfaRun2 = new DfaRun(dfa);
			dfaRun2.setIn(charSource);
			dfaRun2.filter(outpw);
			
		} catch (Exception e) {
			exception = new Exception( "LTChunk error!", e);
		}
	}
}
