/*
 * Tokenizes the content of <text> elements on whitespace, wrapping each run of characters that are
 * neither whitespace nor '<' in <w>…</w>. Tags and any text outside <text> are copied unchanged.
 * The static block compiles one shared Dfa, and each service instance filters its own input stream
 * to its output stream as UTF-8 through a fresh DfaRun. main takes the port from the config entry
 * named "WhiteSpace" and serves over TCP, and failures during filtering are kept for getException.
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
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;
import monq.net.FilterServiceFactory;
import monq.net.FilterSvrInfo;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class WhiteSpace
		implements Service {
	private static TcpServer svr = null;
	private InputStream in = null;
	private OutputStream out = null;
	private Exception exception = null;
	/**
	 * Compiled once in the static block and shared by all instances; per-connection state lives in
	 * the DfaRun that each run() creates.
	 */
	private static Dfa dfa = null;
	 
	//implement service ---------------------------------------------------
	public Exception getException() {
		return exception;
	}

	public WhiteSpace(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void run() {
		PrintStream outpw = null;
		try {
			outpw = new PrintStream(out, true, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			outpw = new PrintStream(out);
		}
		ReaderCharSource charSource = null;
		try {
			charSource = new ReaderCharSource(in, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			charSource = new ReaderCharSource(in);
		}

		try {
			DfaRun r = new DfaRun(dfa);
			// The stack provider lets the ContextManager track per run whether the input is
			// currently inside <text>, which IfContext relies on.
			r.clientData = ContextManager.createStackProvider();
			r.setIn(charSource);
			r.filter(outpw);
		} catch (Exception e) {
			// Failures are recorded rather than thrown, so the caller must check getException.
			exception = new Exception("WhiteSpace error!", e);
		}
	}
	
	public static void main(String argv[]) throws IOException {
		Map svrs = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
		FilterSvrInfo svrConf = (FilterSvrInfo) svrs.get("WhiteSpace");
		int port = svrConf.port;
		System.out.println(port);
		FilterServiceFactory fsf = new FilterServiceFactory(new ServiceFactory() {
			public Service createService(InputStream in, OutputStream out, Object params)
					throws ServiceCreateException {
				return new WhiteSpace(in, out);
			}
		});
		try {
			
			svr = new TcpServer(new ServerSocket(port),fsf,1);
			svr.setLogging(System.out);
			System.out.println("WhiteSpace listening on port: " + port);
			svr.serve();
		} catch (BindException be) {
			System.out.println("The server is already up and running.");
		}
	}

	static {
        try {
        	Nfa nfa = new Nfa(Nfa.NOTHING);
        	 
        	// addXml registers the <text> start and end tags with the manager and returns the
        	// context that IfContext below tests, so words outside <text> are not wrapped.
        	ContextManager cmgr = new ContextManager(nfa);
        	Context ctx = cmgr.addXml("text");
        	// A run ends at space, tab, newline, carriage return or '<'. In "ab cd<x>" the runs
        	// are "ab" and "cd", and the tag rule below keeps "<x>" whole. Each run inside <text>
        	// is handed to PrintContext with "<w>" and "</w>".
        	nfa.or("([^ \n\t\r<]+)", new IfContext(ctx,
        	  new PrintContext("<w>","</w>")));
        	// A tag is copied whole; priority -1 leaves the <text> tags to the ContextManager.
        	nfa.or("<([^>]+>)!", new Noop().setPriority(-1));
        	// Whitespace matches neither rule, so UNMATCHED_COPY writes it out unchanged between
        	// the wrapped words.
        	dfa = nfa.compile( DfaRun.UNMATCHED_COPY);
        	
        }
        catch (Exception e) {
          throw new Error("WhiteSpace error!", e);
        }

	}
	
}
