/*
 * Builds a table of proteins per PubMed ID once, then serves a markup filter over TCP. The static
 * initializer first reads a two-column accession mapping. It then runs a monq DFA over a
 * BioCreative corpus XML file, gathering each entry's PMID and SP_ACC values into a per-PMID set
 * and swapping mapped accessions for their targets. Each connection gets its own instance, whose
 * run streams input to output. A document start tag sets the current PMID and gains a proteins
 * attribute. z:uniprot start tags inside z:uniprots are then tagged against that PMID's set, so
 * documents must be handled in stream order.
 */
package ebi.textmining.retrieval;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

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
 * Service that marks up a document stream. Each document tag gets its BioCreative proteins, and
 * each z:uniprot inside z:uniprots is marked as in or out of that set. The lookup tables are
 * static and are loaded once by the static initializer; if they cannot be read the class fails to
 * load.
 */
public class JBCBioFrequencies implements Service{

	private static final String selected_entries="/ebi/textmining/BioCreative/corpus/BioCreativeCorpusI.clean.text.xml";
	private static final String protein_mapping="/ebi/textmining/BioCreative/corpus/JBC/protein_mapping.txt";
	private static HashMap<Integer,HashSet<String> >pmidProts=new HashMap<Integer,HashSet<String> >();
	private static HashMap<String,String> protein_map=new HashMap<String,String>();
	/**
	 * Last PMID and SP_ACC seen while loading; the closing ENTRY action reads whatever these hold
	 * at that moment.
	 */
	private static int pmid;
	private static String protein;
	
	/**
	 * Fires on each closing ENTRY tag and records only the last SP_ACC seen before it, creating
	 * the PMID's set on first use. A mapped accession is swapped for its target: mapping line "P1
	 * P2" and an entry with PMID 5 and SP_ACC P1 leave {P2} for 5.
	 */
	private static AbstractFaAction set_pmid_protein=new AbstractFaAction(){
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException{
			if (pmidProts.containsKey(pmid)){
				if (!pmidProts.get(pmid).contains(protein)){
					pmidProts.get(pmid).add(protein);
				}
			}else{
				HashSet<String> proteins=new HashSet<String>();
				proteins.add(protein);
				pmidProts.put(pmid,proteins);
			}
			//replace a mapped protein by its mapping
			if (protein_map.containsKey(protein)){
				if (!pmidProts.get(pmid).contains(protein_map.get(protein))){
					pmidProts.get(pmid).add(protein_map.get(protein));
					System.out.println(pmid+" "+protein+" "+protein_map.get(protein));
				}
				System.out.println("Contains "+pmidProts.get(pmid).contains(protein));
				System.out.println("Removed "+pmidProts.get(pmid).remove(protein));
				System.out.println("Contains "+pmidProts.get(pmid).contains(protein));				
			}
		}		
	};

	private static AbstractFaAction get_pmid=new AbstractFaAction(){
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException{
			HashMap<String,String> map=Xml.splitElement(yytext,start);
			// A non-numeric PMID throws here, which ends loading and so the class.
			pmid=new Integer(map.get(">").trim());
		}		
	};

	private static AbstractFaAction get_protein=new AbstractFaAction(){
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException{
			HashMap<String,String> map=Xml.splitElement(yytext,start);
			protein=map.get(">").trim();
		}		
	};
	
	static{
		//read the protein mapping
		BufferedReader br;
		try {
			br = new BufferedReader(
					new FileReader(protein_mapping)
			);
			String line;
			// Each line holds two whitespace-separated tokens, a source accession and then its
			// target. A line with fewer tokens throws, and the class then fails to load.
			while ((line=br.readLine())!=null){
				StringTokenizer st=new StringTokenizer(line);
				protein_map.put(st.nextToken(),st.nextToken());
			}
			Nfa nfa=new Nfa(
					Xml.ETag("ENTRY"),set_pmid_protein
			);
			nfa.or(
					Xml.GoofedElement("PMID"),get_pmid
			);
			nfa.or(
					Xml.GoofedElement("SP_ACC"),get_protein
			);
			Dfa dfa=nfa.compile(DfaRun.UNMATCHED_COPY);
	        FileInputStream xmlFile=new FileInputStream(
    			new File(selected_entries)
            );
			DfaRun dfaRun=new DfaRun(dfa);
            dfaRun.setIn(xmlFile);
            dfaRun.filter();
		} catch (Exception e) {
			// Without its tables the service would answer with no markup, so it does not start.
			throw new Error("JBCBioFrequencies error!", e);
		}
	}
	
	private int document_pmid;
	
	private Dfa dfa_doc;
	
	private static TcpServer svr=null;
    private InputStream in=null;
    private OutputStream out=null;   
    private Exception exception;
    
    public Exception getException(){
    	return exception;
    }

    public void run(){
    	try{
    		// Starts from an automaton that matches nothing, so everything not matched below is
    		// copied unchanged; the context manager tracks open and close of z:uniprots so
    		// IfContext runs process_protein only inside it.
    		Nfa nfa_doc=new Nfa(Nfa.NOTHING);
    		ContextManager cmgr=new ContextManager(nfa_doc);
    		Context ctx=cmgr.addXml("z:uniprots");

    		nfa_doc.or(Xml.STag("document"),get_document_pmid); //get the PMID of the current document
    		//if it is in the z:uniprots tag, it needs UniProt notation
    		nfa_doc.or(Xml.STag("z:uniprot"),new IfContext(ctx,process_protein)); //notate BioCreative proteins
    		dfa_doc=nfa_doc.compile(DfaRun.UNMATCHED_COPY);
    		DfaRun docRun=new DfaRun(dfa_doc);
    		// The context actions keep their element stack in clientData, so each run needs its
    		// own provider.
    		docRun.clientData=ContextManager.createStackProvider();
    		docRun.setIn(new ReaderCharSource(in));
    		docRun.filter(new PrintStream(out));
    	}catch(Exception e){
    		e.printStackTrace();
    		// Kept for getException; whatever was written before the failure stays in the output.
    		exception=e;
    	}
    }
    
    public JBCBioFrequencies(InputStream in, OutputStream out){
    	this.in=in;
    	this.out=out;
    }
    
    private AbstractFaAction get_document_pmid=new AbstractFaAction(){
    	public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException{

    		HashMap <String,String> map=Xml.splitElement(yytext,start);
    		document_pmid=new Integer(map.get("id").trim());
    		String proteinList="";
    		if (pmidProts.containsKey(document_pmid)){
    			for(String protein:pmidProts.get(document_pmid)){
    				proteinList+=","+protein;
    			}
    		}
    		if (proteinList.length()>0){
    			String documentTag=yytext.substring(start,yytext.length()-1);
    			documentTag+=" proteins=\""+proteinList.substring(1)+"\">";
    			yytext.delete(start,yytext.length());
    			yytext.append(documentTag);    			
    		}
    	}
    };
    
	/**
	 * Inserts biocreative="true" or "false" just before the tag's last character, depending on
	 * whether the ids value is in the current document's set. If that document's PMID has no set,
	 * the tag is left as is.
	 */
	private AbstractFaAction process_protein=new AbstractFaAction(){
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException{
            HashMap <String,String> map=Xml.splitElement(yytext,start);
            String protein=map.get("ids").trim();
            if (pmidProts.containsKey(document_pmid)){
	            if (pmidProts.get(document_pmid).contains(protein)) {
	                yytext.insert(yytext.length()-1," biocreative=\"true\"");
	            }else{
	            	yytext.insert(yytext.length()-1," biocreative=\"false\"");
	            }                	
            }
		}
	};
	
	/**
	 * The port comes from the first argument, and each accepted connection gets a fresh instance
	 * with its own streams. A BindException on that port is reported as a server already running.
	 */
	public static void main(String args[]) throws IOException{
		int port=new Integer(args[0]);
		System.out.println(port);
		FilterServiceFactory fsf=new FilterServiceFactory(new ServiceFactory(){
			public Service createService(InputStream in, OutputStream out, Object params) throws ServiceCreateException{
				return new JBCBioFrequencies(in,out);
			}
		});
		try{
			svr=new TcpServer(new ServerSocket(port),fsf,50);
			svr.setLogging(System.out);
			System.out.println("JBCBioFrequencies listening on port: "+port);
			svr.serve();
		}catch(BindException be){
			System.out.println("The server is already up and running.");
		}
	}

}
