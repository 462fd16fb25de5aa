/*
 * Removes z:go elements that refer to obsolete ontology terms from text sent to a TCP filter
 * service. main first runs the file named by its first argument through dfa, whose actions keep
 * the content of the latest id element in the static id and add it to the static ids set when a
 * following is_obsolete element contains exactly 1. Only after that set is filled does main start
 * the TcpServer, and each connection gets its own GOFilterObsolete whose run copies the client's
 * input to its output through dfaGO, deleting each z:go whose concept attribute is in ids.
 */
package ebi.textmining.lexicon;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashSet;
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

public class GOFilterObsolete implements Service {
	private static TcpServer svr = null;
	// data members for communication with clients
	private InputStream in = null;
	private OutputStream out = null;
	/**
	 * Set by run instead of being thrown, and handed out by getException.
	 */
	private Exception exception = null;

	private static Dfa dfa = null;
	private static Dfa dfaGO = null;
	private static String id = null;
	private static HashSet<String> ids = new HashSet<String>();

	private static AbstractFaAction get_id = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// Holds only the most recent id, so an is_obsolete element is filed under the id
			// element that came before it.
			id = map.get(">");
		}
	};

	private static AbstractFaAction get_obsolete = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			Map<String, String> map = Xml.splitElement(yytext, start);
			// The content must be exactly "1"; any other value leaves the term out of ids.
			if (map.get(">").compareTo("1") == 0) {
				ids.add(id);
			}
		}
	};

	private static AbstractFaAction get_go = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			Map<String, String> map = Xml.splitElement(yytext, start);
			if (ids.contains(map.get("concept"))) {
				// Deleting from start removes the whole matched z:go element from the output,
				// while unmatched text is copied unchanged.
				yytext.delete(start, yytext.length());
			}
		}
	};

	static {
		Nfa nfa = new Nfa(Nfa.NOTHING);
		Nfa nfaGO = new Nfa(Nfa.NOTHING);
		try {
			nfa.or(Xml.GoofedElement("id"), get_id).or(
					Xml.GoofedElement("is_obsolete"), get_obsolete);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

			nfaGO.or(Xml.GoofedElement("z:go"), get_go);
			dfaGO = nfaGO.compile(DfaRun.UNMATCHED_COPY);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Exception getException() {
		return exception;
	}

	public GOFilterObsolete(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void run() {
		PrintStream outpw = null;
		try {
			// UTF-8 is used on both sides; if it is reported unsupported, the platform default
			// encoding is used instead.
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
			// read the xml and drop z:go elements of obsolete terms
			DfaRun dfaRun = new DfaRun(dfaGO);
			dfaRun.setIn(charSource);
			dfaRun.filter(outpw);
		} catch (Exception e) {
			// Failures are wrapped and kept in exception rather than propagated from run.
			this.exception = new Exception("GOFilterObsolete error!", e);
		}
	}

	public static void main(String[] argc) throws Exception {

		DfaRun dfaRun = new DfaRun(dfa);

		// collect the obsolete terms from the file given as first argument
		dfaRun.setIn(new FileInputStream(new File(argc[0])));

		// Run only for its actions, which fill ids before any client is served.
		dfaRun.filter();

		System.err.println("Done reading obsolete terms " + ids.size());

		for (String id : ids) {
			System.out.println(id);
		}

		Map svrs = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
		FilterSvrInfo svrConf = (FilterSvrInfo) svrs.get("GOFilterObsolete");
		// The port comes from the server table read by FilterSvrInfo.readAll, under the name
		// GOFilterObsolete.
		int port = svrConf.port;
		System.out.println(port);

		FilterServiceFactory fsf = new FilterServiceFactory(

		new ServiceFactory() {
			public Service createService(InputStream in, OutputStream out,
					Object params) throws ServiceCreateException {
				return new GOFilterObsolete(in, out);
			}
		});

		try {
			// Listens on the configured port with the third argument, marked maxconn, set to 50.
			svr = new TcpServer(new ServerSocket(port), fsf, 50 /* maxconn */);
			svr.setLogging(System.out);
			System.out.println("GOFilterObsolete listening on port: " + port);
			svr.serve();
		} catch (BindException be) {
			System.out.println("The server is already up and running.");
		}
	}
}
