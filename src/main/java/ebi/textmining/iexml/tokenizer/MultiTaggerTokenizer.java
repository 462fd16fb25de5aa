package ebi.textmining.iexml.tokenizer;

import ebi.textmining.iexml.Noop;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
import monq.net.FilterSvrInfo;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

/**
 * This is a very simplistic, rule-based tokenizer. It takes the content of text elements and adds <z:w> tags
 * around each token.
 * 
 * The tokens are marked according to their content:
 * - alphabetic tokens are marked as strings (c="s")
 * - numerical tokens are marked as numbers (c="n")
 * - entities and other characters are left unmarked
 * 
 * Each token gets a document_id built from the document id and the text block number, and a running token_id.
 * Attributes of an enclosing <e ...> element are copied to each <z:w ...> tag.
 *   
 */

public class MultiTaggerTokenizer implements Service {

	private static TcpServer svr=null;

	private InputStream in=null;
	private OutputStream out=null;

	private Exception exception=null;
	/**
	 * Per instance, not static, because the actions are inner objects bound to this connection's
	 * counters, id and attribute map.
	 */
	private Dfa dfa=null;

    /**
     * Next token number, starting at 1; reset after each text element, abstract and PubmedArticle.
     */
    private int count=0;
    private boolean inE=false;
    private Map map=new HashMap();
    private String pmid=null;
    /**
     * Text block number within the current document; set back to 1 when a new id is read.
     */
    private int block_number=1;

	///////////////////////////////////////////////////////////////////////////////

	private static final String token_tag="z:w";

	///////////////////////////////////////////////////////////////////////////////

	public Exception getException() {return exception;}

	///////////////////////////////////////////////////////////////////////////////

	private AbstractFaAction increment_block_counter=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

			// Runs as the end action of each text element, so the next block is numbered one
			// higher and its token ids restart at 000001.
			block_number++;
            count=1;
		}
	};	

	private AbstractFaAction get_emc_pmid=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			
			Map map=Xml.splitElement(yytext, start);

			try {
				// Block numbering restarts for each abstract.
				pmid=(String)map.get("id");
				block_number=1;
				if(pmid==null) System.err.println("EMC abstract without id!");
				
			} catch (Exception e) {
				System.err.println("EMC abstract without id!");
			}			
		}
	};	

	private AbstractFaAction get_nlm_pmid=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

			Map map=Xml.splitElement(yytext, start);

			try {
				// Xml.splitElement stores the element content under ">", so this reads the text
				// between <PMID> and </PMID>.
				pmid=(String)map.get(">");
				block_number=1;
				
			} catch (Exception e) {
				System.err.println("NLM abstract without PMID!");
			}			
		}
	};	

	private AbstractFaAction end_e=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			
			// Tokens after </e> no longer get the e element's attributes.
			inE=false;
		}
	};	

	private AbstractFaAction start_e=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			
			inE=true;

			// Rebuilds the tag from the characters between its first and last, with &, < and >
			// escaped, so that splitElement can parse it. For example, <e sem="a<b"> becomes <e
			// sem="a&lt;b">.
			StringBuffer entry=new StringBuffer("<"+
			 yytext.substring(start+1, yytext.length()-1).
			 replaceAll("&(?![A-Za-z]+;|#[0-9]+;|#x[0-9A-Fa-f]+;)","&amp;").replaceAll("<","&lt;")
			 .replaceAll(">","&gt;")+">");  

			// Kept until the next <e>; it is used only while inE is true.
			map=Xml.splitElement(entry, 0);
		}
	};	

	private AbstractFaAction reset_counter=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

			count=1;
		}
	};	


 	private AbstractFaAction token_string=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

            String token_id="000000"+count;
            // Keeps the last six digits: count 42 gives "000042", and 1000000 gives "000000".
            token_id=token_id.substring(token_id.length()-6,token_id.length());

            // For example, pmid 12345 in block 2 gives "12345_2".
            String content="document_id =\""+pmid+"_"+block_number+"\" token_id=\""+token_id+"\"";
                        
			count++;
			
			if(inE) {
				Iterator it=map.keySet().iterator();
				
				while(it.hasNext()) {
					Object key=it.next();
					
					// The "<" key holds the element name, not an attribute. The attribute order
					// follows HashMap iteration and is not fixed.
					if(!key.equals("<")) {
						content+=" "+key+"=\""+map.get(key)+"\"";
					}
				}
			}

    		// The match runs from start to the end of yytext, so the closing tag added at length()
    		// wraps exactly the token.
    		yytext.insert(start,"<"+token_tag+" "+content+" c=\"s\">");
            yytext.insert(yytext.length(),"</"+token_tag+">");
		}
	};	

 	private AbstractFaAction token_number=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

            String token_id="000000"+count;
            token_id=token_id.substring(token_id.length()-6,token_id.length());

            String content="document_id =\""+pmid+"_"+block_number+"\" token_id=\""+token_id+"\"";

			count++;
			
			if(inE) {
				Iterator it=map.keySet().iterator();
				
				while(it.hasNext()) {
					Object key=it.next();
					
					if(!key.equals("<")) {
						content+=" "+key+"=\""+map.get(key)+"\"";
					}
				}
			}

    		yytext.insert(start,"<"+token_tag+" "+content+" c=\"n\">");
            yytext.insert(yytext.length(),"</"+token_tag+">");

		}
	};	

 	private AbstractFaAction token_punctuation=new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

            String token_id="000000"+count;
            token_id=token_id.substring(token_id.length()-6,token_id.length());

            String content="document_id =\""+pmid+"_"+block_number+"\" token_id=\""+token_id+"\"";

			count++;
			
			if(inE) {
				Iterator it=map.keySet().iterator();
				
				while(it.hasNext()) {
					Object key=it.next();
					
					if(!key.equals("<")) {
						content+=" "+key+"=\""+map.get(key)+"\"";
					}
				}
			}

    		yytext.insert(start,"<"+token_tag+" "+content+" c=\"p\">");
            yytext.insert(yytext.length(),"</"+token_tag+">");
		}
	};	

	///////////////////////////////////////////////////////////////////////////////
	
	public MultiTaggerTokenizer(InputStream in, OutputStream out) {
		this.in=in;
		this.out=out;

		// The first token gets token_id 000001.
		count=1;
				
		try {
			Nfa nfa=new Nfa(Nfa.NOTHING);

			ContextManager cmgr=new ContextManager(nfa); // tracks the XML element contexts

			Context ctx=cmgr.addXml("text");   // create a context

			ctx.setEndAction(increment_block_counter);

			// Entities are matched so that "&amp;" does not produce an "amp" string token. The
			// generic tag rules at -3 lose to the e rules. When both e start rules match the same
			// text, Xml.STag("e") at -1 wins over the looser pattern at -2.
			nfa.or("[A-Za-z]+",new IfContext().ifthen(ctx, token_string))
			.or("[0-9]+",new IfContext().ifthen(ctx, token_number))
			// ignore entities
			.or("&[A-Za-z]+;",new IfContext().ifthen(ctx, new Noop()))
			// other XML tags: do nothing
			.or(Xml.STag(),new Noop().setPriority(-3))
			.or(Xml.ETag(),new Noop().setPriority(-3))
			// treat 'e' tag
			.or(Xml.STag("e"),new IfContext().ifthen(ctx, start_e).setPriority(-1))
			.or("<e ([^>]+ >)!",new IfContext().ifthen(ctx, start_e).setPriority(-2))
			.or(Xml.ETag("e"),new IfContext().ifthen(ctx, end_e).setPriority(-1))
			// any other single character: do nothing
			.or("(([A-Za-z0-9 \n\t\r])^)!",new IfContext().ifthen(ctx, new Noop()))
			// document ids and counter resets
			.or(Xml.STag("abstract"),get_emc_pmid)              
			.or(Xml.GoofedElement("PMID"),get_nlm_pmid)              
			.or(Xml.ETag("abstract"),reset_counter)              
			.or(Xml.ETag("PubmedArticle"),reset_counter);              

			// The id and counter rules are outside IfContext, so they act anywhere in the
			// document.
			dfa=nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			throw new Error("MultiTaggerTokenizer error!",e);
		}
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

			// Per-run element stack that IfContext needs.
			dfaRun.clientData=ContextManager.createStackProvider(); 			

			dfaRun.setIn(charSource);
			dfaRun.filter(outpw);

		} catch (Exception e) {
			exception=new Exception("MultiTaggerTokenizer error!",e);
		}
	}

	///////////////////////////////////////////////////////////////////////////////

	public static void main(String[] args) throws IOException {

		Map svrs=FilterSvrInfo.readAll("/ebi/textmining/Web/config");
		// A missing "MultiTaggerTokenizer" entry leaves svrConf null and fails on the next line.
		FilterSvrInfo svrConf=(FilterSvrInfo)svrs.get("MultiTaggerTokenizer");

		int port=svrConf.port;
		System.out.println(port);

		FilterServiceFactory fsf=new FilterServiceFactory(
				new ServiceFactory() {
					public Service createService (InputStream in, OutputStream out, Object params) throws ServiceCreateException {
						return new MultiTaggerTokenizer(in, out);
					}
				}
		);

		try {

			svr=new TcpServer(new ServerSocket(port), fsf, 50);
			svr.setLogging(System.out);
			System.out.println("MultiTaggerTokenizer listening on port: "+port);
			svr.serve();
		} catch (java.net.BindException be) {
			System.out.println("The server is already up and running.");
		}
	}

}
