/*
 * Filters XML through a chemical-name tagger one SENT element at a time, rewriting its ne tags
 * into z:e elements that carry a running ids number. Control descends through three DFAs. The
 * static one finds SENT elements and calls tag_oscar, which tags the sentence and keeps only SENT
 * elements from the result. get_content then renames ne to z:e and runs a third DFA whose add_id
 * inserts the number. The counter lives in DfaRun.clientData, starts at 1 in run, and is handed
 * down to each inner run and copied back, so numbering continues across all sentences of one
 * stream.
 */
package ebi.textmining.iexml.term;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashMap;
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

import uk.ac.cam.ch.wwmm.experimental.OnAnnotated;

public class Oscar3IeXML implements Service {
	
	private static TcpServer svr = null;
	
	private static Dfa dfa = null;
	private InputStream in = null;
	private OutputStream out = null;
	private Exception exception = null;
	    	
	/**
	 * Only z:e start tags with sem="chemical" get a number, inserted just before the closing '>'.
	 * With counter 3, <z:e sem="chemical"> becomes <z:e sem="chemical" ids="3"> and the counter
	 * moves to 4.
	 */
	private static AbstractFaAction add_id = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			
			@SuppressWarnings("unchecked")
			HashMap<String,String> map = Xml.splitElement(yytext,start);
						
			if(map.containsKey("sem") && map.get("sem").equals("chemical")) {
				yytext.insert(yytext.length()-1," ids=\""+runner.clientData+"\"");
				runner.clientData = new Integer(((Integer)runner.clientData).intValue()+1);
			}
		}
	};
	
	private static AbstractFaAction get_content = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
			throws CallbackException {
			
			// The SENT text is cut from yytext, rewritten and appended back, so anything in yytext
			// before start is left intact.
			String sentence = yytext.substring(start);
			
			yytext.delete(start, yytext.length());						
			yytext.append(sentence.replaceAll("<ne ", "<z:e sem=\"chemical\" ").replaceAll("</ne>", "</z:e>"));
			
			try {
	            Nfa nfa = new Nfa(Nfa.NOTHING);
	            nfa.or(Xml.STag("z:e"),add_id);				
			
	            // A new NFA and DFA are compiled for every sentence rather than once in the static
	            // block.
	            Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
				
				DfaRun dfaRun = new DfaRun(dfa);
				// The inner run starts from the outer counter and its final value is copied back
				// after filtering; without that, ids would restart for every sentence.
				dfaRun.clientData = runner.clientData;
				
				String string = yytext.substring(start,yytext.length());

				yytext.delete(start, yytext.length());
				
				yytext.insert(start,dfaRun.filter(string));
				runner.clientData = dfaRun.clientData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
	private static AbstractFaAction tag_oscar = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
			throws CallbackException {
			try {
	            Nfa nfa = new Nfa(Nfa.NOTHING);
	            nfa.or(Xml.GoofedElement("SENT"),get_content);
								
	            // UNMATCHED_DROP discards whatever the tagger returns outside SENT elements, so
	            // only the rewritten sentences replace the original text.
	            Dfa dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
				
				DfaRun dfaRun = new DfaRun(dfa);
				dfaRun.clientData = runner.clientData;
				
				String sentence = yytext.substring(start);
				
				// If the tagger throws, Oscar3Tag hands back the sentence unchanged, and that text
				// still passes through get_content.
				yytext.replace(start,yytext.length(),dfaRun.filter(Oscar3Tag(sentence)));
				runner.clientData = dfaRun.clientData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
		
	static {
		/*
    	 let's try to compile the dfa
		 */
    	
    	Nfa nfa = new Nfa(Nfa.NOTHING);
    	try {    			                                        
            nfa.or(Xml.GoofedElement("SENT"),tag_oscar);

            dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public Oscar3IeXML(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void run() {
		try {
			PrintStream outpw = null;

			try {
				outpw = new PrintStream(out, true, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				outpw = new PrintStream(out);
			}

			ReaderCharSource charSource = null;
			
			try {
				charSource = new ReaderCharSource(in, "UTF-8");
			} catch(UnsupportedEncodingException e) {
				charSource = new ReaderCharSource(in);				
			}
		
			DfaRun dfaRun = new DfaRun(dfa);
			// Numbering starts at 1 for each stream, so every connection gets its own sequence.
			dfaRun.clientData = new Integer(1);
			
			dfaRun.setIn(charSource);	
			dfaRun.filter(outpw);
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
		}
	}
	
	/**
	 * Any exception from the tagger is swallowed and the input is returned as is, so a failed
	 * sentence stays untagged instead of ending the stream.
	 */
	public static String Oscar3Tag(String in) {
		try {
			return OnAnnotated.runOscar(in);
		} catch (Exception e) {
			return in;
		}
	}	

	public static void main(String[] argc) throws IOException {
		// With -n the filter runs once over standard input and output, and an error caught in run
		// is rethrown as IOException. Otherwise the port comes from the first argument or, with no
		// arguments, from the Oscar3IeXML entry of the server configuration.
		if(argc.length > 0 && argc[0].equals("-n")) {
			Oscar3IeXML tagger = new Oscar3IeXML(System.in,System.out);
			tagger.run();
			if(tagger.getException() != null) throw new IOException(tagger.getException());
		} else {
			Map svrs     = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
			FilterSvrInfo svrConf = (FilterSvrInfo) svrs.get("Oscar3IeXML");
	
			int port;
			
			if(argc.length == 0)
				port = svrConf.port;
			else
				port = new Integer(argc[0]);
	
			System.out.println(port);
			
			FilterServiceFactory fsf = new FilterServiceFactory(
				new ServiceFactory() {
					public Service createService(InputStream in,OutputStream out, Object params)
							throws ServiceCreateException {
						return new Oscar3IeXML(in,out);
					} 
				}
			);
	
			try {
				// The factory builds a fresh Oscar3IeXML for each accepted connection. A
				// BindException means the port is taken, and it is reported as the server already
				// running.
				svr = new TcpServer(new ServerSocket(port), fsf, 50);
				svr.setLogging(System.out);
				System.out.println("Oscar3IeXML listening on port: "+port);
				svr.serve();
			} catch (BindException be) {
				System.out.println("The server is already up and running.");
			}
		}
	}

	public Exception getException() {
		return exception;
	}
	
}
