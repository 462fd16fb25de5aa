package ebi.textmining.iexml.sentencizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashMap;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;
import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

/**
 * The sentence splitter. It takes tokenized text with 'w' elements and 
 * segments the content of 'text' into different 's' elements.
 * <p>
 * The class uses a context to know whether it is inside a 'text' fragment or 
 * outside of it. A '.' token followed by whitespace ends a sentence. 
 */
public class TokenSentencizer implements Service {
	
	private static TcpServer svr = null;
	private boolean inSentence = false;
	private boolean periodFound = false;
	private int periodPosition = 0;
	private int position = 0; 
	private long counter = 0;
	private Dfa dfa = null;
	private InputStream in = null;
	private OutputStream out = null;
	private Exception exception = null;
	
	/**
	 * On whitespace after a period, the sentence is closed only if no token came after the period
	 * and the period lies at or before this offset. The pending period is cleared either way.
	 */
	private AbstractFaAction process_ws = new AbstractFaAction() {
        
		 public void invoke(StringBuffer yytext, int offs, DfaRun rec) throws CallbackException
         {      
	 		if(periodFound){
	 			if(position==0 && periodPosition<=offs){		 			
	 				// Inserting at periodPosition places "</s>" right after the period's 'w'
	 				// element.
	 				yytext.insert(periodPosition,"</s>");
		 			inSentence = false;
	 			}
	 			periodFound = false;
	 			rec.collect = false;
	 		}            	
         }            	
	 };
         
	 /**
	  * Runs at the end of a 'text' element. It closes any open sentence, so the last sentence is
	  * closed even without a final period.
	  */
	 private AbstractFaAction end_text = new AbstractFaAction(){                    	
		 public void invoke(StringBuffer yytext, int offs, DfaRun rec) throws CallbackException
         {
			 if(inSentence){
				 yytext.insert(offs,"</s>");
			 	 inSentence = false;
				 periodFound = false;
				 rec.collect = false;
			 }
         }
	  };         	
        
	  private AbstractFaAction process_token = new AbstractFaAction(){                 	

		  public void invoke(StringBuffer yytext, int offs,DfaRun rec) throws CallbackException
          {              		
        	// Counts tokens since the last period, and a period resets it to 0.
        	position++;
	        HashMap<String, String>parse = Xml.splitElement(yytext, offs);
 			if(!inSentence){
	            inSentence = true;
 				// Sentence ids start at 1 and keep increasing across everything this instance
 				// filters.
 				yytext.insert(offs, "<s id=\""+(++counter)+"\">");
	        }
	        
	            		
	        String token = parse.get(">");
	        // The element content is the token text, and only a "." token can end a sentence.
	        if(token.equals(".")){
	        	// The buffer end, just past the period element, is kept as the place for "</s>".
	        	periodPosition = yytext.length();
	        	periodFound = true;
	        	rec.collect = true;
	        	position = 0;	        	
	        }                    		
          }
	  };

	
	public Exception getException() {
		return exception;
	}

	public TokenSentencizer(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;		
		try {					
			/**
			 * All the sentence tagging is done on 'text' elements.
			 * For that reason is necessary to control whether we are inside such elements.
			 * This is done by using the ContextManager and by unstacking the begin and end 
			 * element of a 'text' fragment.
			 * The nfa has 'w' elements and the actions needed for sentence tagging.
			 */
            Nfa nfa = new Nfa(Nfa.NOTHING);
			ContextManager cmgr = new ContextManager(nfa);
			Context ctx = cmgr.add(null, "<text>","</text>");
			ctx.setEndAction(end_text);
			// 'w' elements and space or newline characters trigger actions only inside 'text'.
			// Outside 'text' they are copied through.
			nfa.or(Xml.GoofedElement("w"),new IfContext().ifthen(ctx,process_token)).or("[ \n]",new IfContext().ifthen(ctx,process_ws));        					
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			throw new Error("TokenSentenciser error!", e);
		}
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
			charSource = new ReaderCharSource(in,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			charSource = new ReaderCharSource(in);
		} 
		
		try {
			DfaRun dfaRun2 = new DfaRun(dfa);
			// The context manager keeps its stack in clientData, and needs it to track entering
			// and leaving 'text'.
			dfaRun2.clientData = ContextManager.createStackProvider();
			dfaRun2.setIn(charSource);
			dfaRun2.filter(outpw);
			
		} catch (Exception e) {
			exception = new Exception( "TokenSentenciser error!", e);
		}
		
	}
	
	/**
	 * Gets the port in which it is listen to the outside world.
	 * @param args the port number.
	 */
	public static void main(String[] args) throws IOException {
		// One argument runs a TCP server on that port, no arguments filters stdin to stdout, and
		// anything else prints the usage line.
		if (args.length==1){			
				int port = Integer.parseInt(args[0]);
				FilterServiceFactory fsf = new FilterServiceFactory(new ServiceFactory() {
					public Service createService(InputStream in,OutputStream out, Object params) throws ServiceCreateException {
						return new TokenSentencizer(in,out);
					}
				});
				
				try {
					svr = new TcpServer(new ServerSocket(port),fsf,50);
					svr.setLogging(System.out);
					System.out.println("TokenSentencizer listening on port: " + port);
					svr.serve();
				} catch(BindException be) {
					System.out.println("The server is already up and running.");
				}
			} else if (args.length==0){
				TokenSentencizer sentencizer = new TokenSentencizer(System.in, System.out);
				sentencizer.run();
				if (sentencizer.getException() != null) throw new IOException(sentencizer.getException());
			} else {
				System.err.println("TokenSentencizer [port]");
		}		
	}
}
