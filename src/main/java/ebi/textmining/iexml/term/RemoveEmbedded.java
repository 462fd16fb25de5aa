/*
 * Keeps only the outermost annotation element where z:e, e, z:drug, z:uniprot or z:chebi tags are
 * nested, deleting the inner start and end tags while leaving their text. The static DFA sends
 * each start tag to add_one and each end tag to remove_one. Both callbacks read and update a
 * nesting depth kept in DfaRun.clientData, which run sets to 0 for every stream. All these tag
 * names share one depth counter, so nesting is tracked by position across kinds, not by matching
 * names. main runs the filter once over standard input and output, or serves it over TCP.
 */
package ebi.textmining.iexml.term;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class RemoveEmbedded implements Service {
	
	private static TcpServer svr = null;
	
	private static Dfa dfa = null;
	private InputStream in = null;
	private OutputStream out = null;
	private Exception exception = null;
	    	
	/**
	 * A start tag is kept only at depth 0 and deleted when already inside an element; depth then
	 * grows by one either way.
	 */
	private static AbstractFaAction add_one = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {						
			
			if(((Integer)runner.clientData).intValue() >  0)
				yytext.delete(start, yytext.length());
			
			runner.clientData = new Integer(((Integer)runner.clientData).intValue()+1);
		}
	};
	
	/**
	 * An end tag is kept only at depth 1, where it closes the outermost element, and deeper ones
	 * are deleted before depth drops by one. Trace: <z:e><z:chebi>x</z:chebi></z:e> keeps <z:e> at
	 * 0, drops <z:chebi> at 1 and </z:chebi> at 2, and keeps </z:e> at 1, giving <z:e>x</z:e>. An
	 * unmatched end tag at depth 0 is kept and leaves depth at -1, so the next start tag is kept
	 * as well.
	 */
	private static AbstractFaAction remove_one = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
			throws CallbackException {
			try {							
				if(((Integer)runner.clientData).intValue() > 1)
					yytext.delete(start, yytext.length());

				runner.clientData = new Integer(((Integer)runner.clientData).intValue()-1);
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
            // Each tag is also matched in its escaped &lt;...&gt; form. Markup that appears as
            // escaped text is therefore counted and stripped the same way.
            nfa.or(Xml.STag("z:e"),add_one).
            or(Xml.STag("z:e").replaceAll("<","&lt;").replaceAll(">","&gt;"),add_one).                                                
            or(Xml.STag("e"),add_one).
            or(Xml.STag("e").replaceAll("<","&lt;").replaceAll(">","&gt;"),add_one).                        
            or(Xml.STag("z:drug"),add_one).
            or(Xml.STag("z:drug").replaceAll("<","&lt;").replaceAll(">","&gt;"),add_one).
            or(Xml.STag("z:uniprot"),add_one).
            or(Xml.STag("z:uniprot").replaceAll("<","&lt;").replaceAll(">","&gt;"),add_one).
            or(Xml.STag("z:chebi"),add_one).
            or(Xml.STag("z:chebi").replaceAll("<","&lt;").replaceAll(">","&gt;"),add_one).            
            or(Xml.ETag("z:e"),remove_one).
            or(Xml.ETag("z:e").replaceAll("<","&lt;").replaceAll(">","&gt;"),remove_one).                                                
            or(Xml.ETag("e"),remove_one).
            or(Xml.ETag("e").replaceAll("<","&lt;").replaceAll(">","&gt;"),remove_one).                        
            or(Xml.ETag("z:drug"),remove_one).
            or(Xml.ETag("z:drug").replaceAll("<","&lt;").replaceAll(">","&gt;"),remove_one).
            or(Xml.ETag("z:uniprot"),remove_one).
            or(Xml.ETag("z:uniprot").replaceAll("<","&lt;").replaceAll(">","&gt;"),remove_one).
            or(Xml.ETag("z:chebi"),remove_one).
            or(Xml.ETag("z:chebi").replaceAll("<","&lt;").replaceAll(">","&gt;"),remove_one);

            // UNMATCHED_COPY passes all other text through unchanged.
            dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public RemoveEmbedded(InputStream in, OutputStream out) {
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
			// Depth starts at 0 for each stream, so unbalanced tags in one connection cannot carry
			// into another.
			dfaRun.clientData = new Integer(0);
			
			dfaRun.setIn(charSource);	
			dfaRun.filter(outpw);
		} catch (Exception e) {
			// The error is kept for getException, and main's standard-input mode rethrows it as
			// IOException.
			exception = e;
		}
	}

	public static void main(String[] argc) throws IOException {
		// No arguments filter standard input to standard output. Exactly one argument is taken as
		// a port and parsed with Integer.parseInt, and any other count only prints an error.
		if(argc.length == 0) {
			RemoveEmbedded remover = new RemoveEmbedded(System.in,System.out);
			remover.run();
			if(remover.getException() != null) throw new IOException(remover.getException());
		} else if(argc.length == 1) {

			int port = Integer.parseInt(argc[0]);
			
			System.out.println("Starting server on port :"+port);
			
			FilterServiceFactory fsf = new FilterServiceFactory(
				new ServiceFactory() {
					public Service createService(InputStream in,OutputStream out, Object params)
							throws ServiceCreateException {
						return new RemoveEmbedded(in,out);
					} 
				}
			);
	
			try {
				// The factory builds a separate RemoveEmbedded for each connection. A
				// BindException on the socket is reported as the server already running.
				svr = new TcpServer(new ServerSocket(port), fsf, 50);
				svr.setLogging(System.out);
				System.out.println("RemoveEmbedded listening on port: "+
						port);
				svr.serve();
			} catch (BindException be) {
				System.out.println("The server is already up and running.");
			}		
		} else {
			System.err.println("Only a port number is accepted as argument");
		}
	}

	public Exception getException() {
		return exception;
	}
	
}
