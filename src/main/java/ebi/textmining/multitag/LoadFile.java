/*
 * Reads one tagged XML file and fills a map from sentence keys to Sentence objects. Each Sentence
 * holds the entities, token boundaries and per-entity token copies found in one window element.
 * Three automata are nested: the outer one scans the file for window, PMID and MedlineCitation end
 * tags; each window is re-filtered by an entity automaton, and each entity body by a token
 * automaton that collects tokens into a map. The current PMID, sentence counter and token id are
 * instance fields shared by the callbacks, so a citation's PMID has to come before its windows for
 * the keys to carry it. main loads two files on two threads and prints entity counts.
 */
package ebi.textmining.multitag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class LoadFile extends Thread{
	
	/**
	 * Entity element name; its id attribute may list several ids separated by '|'.
	 */
	private static String									entity		= "e";
	private static String								    entity_id = "id";
	
	/**
	 * Window element name, "s" unless the four-argument constructor sets another.
	 */
	private String								    			window		= "s";

	/**
	 * Token element matched whole inside an entity; the "w" element wrapping it sets and clears
	 * token_id.
	 */
	private static String									token		= "z:w";
	private static String								  token_annotation = "w";
	
	/**
	 * Per-citation counter appended to the PMID to form map keys, e.g. PMID 123 gives "123_1",
	 * then "123_2".
	 */
	private int												  sentence_id = 1;

	/**
	 * First PMID of the current citation, or null until one is read.
	 */
	private String											  pmid = null;
	
	private HashMap<String, String> semanticTypesGroups=null;
	private HashMap<String, Sentence> windowEntities=null;
	
	private String fileName=null;
	
	/**
	 * run fills windowEntities, so the caller reads it only after the thread ends;
	 * semanticTypesGroups goes to Entity when an entity has no grp attribute.
	 */
	public LoadFile(HashMap<String, String> semanticTypesGroups, HashMap<String, Sentence> windowEntities,  String fileName){
			this.semanticTypesGroups=semanticTypesGroups;
			this.windowEntities=windowEntities;
			this.fileName=fileName;
	}
	
	public LoadFile(HashMap<String, String> semanticTypesGroups, HashMap<String, Sentence> windowEntities,  String fileName,String window){
		this.semanticTypesGroups=semanticTypesGroups;
		this.windowEntities=windowEntities;
		this.fileName=fileName;
		this.window = window;
	}
	
	/**
	 * Compiled in run; get_window uses dfaEntity and get_entity uses dfaToken, so the callbacks
	 * need run to have built them first.
	 */
	private Dfa dfa=null;
	private Dfa dfaEntity =null;
	private Dfa dfaToken=null;
	
	/**
	 * Id from the enclosing "w" start tag, 0 when outside one.
	 */
	private int token_id = 0;
	
	/**
	 * Stores a new Sentence under "pmid_sentenceId" before filling it, then runs the entity
	 * automaton over the whole matched window with that Sentence as client data.
	 */
	private AbstractFaAction get_window = 
		new AbstractFaAction() {
		    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		    	Sentence set = new Sentence();
				((HashMap<String, Sentence>) runner.clientData).put(pmid+"_"+new Integer(sentence_id).toString(), set);
				sentence_id++;

				DfaRun dfaRun = new DfaRun(dfaEntity);
				dfaRun.clientData = set;
				try {
					dfaRun.filter(yytext.substring(start));
				} catch (IOException e) {
					e.printStackTrace();
				}

		    }
	};
	
	/**
	 * Filters the entity body through the token automaton, adds one Boundary for all its tokens,
	 * then per id an Entity plus a copy of every token tied to it. E.g. ids "C1|C2" with two
	 * tokens give one boundary, two entities and four token copies.
	 */
	private AbstractFaAction get_entity = 
		new AbstractFaAction() {
		    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		    	Map<String,String> map = Xml.splitElement(yytext, start);
		    	String ids[] = map.get(entity_id).split("\\|");
		    	HashMap<Integer, Token> tokenMap = new HashMap<Integer, Token>();
		    	String term="";
		    	DfaRun dfaRun = new DfaRun(dfaToken);
				try {
					dfaRun.clientData = tokenMap;
					// The token automaton copies unmatched text and replaces each token element by
					// its text, so term is the entity text without markup.
					term = dfaRun.filter(map.get(">"));
					((Sentence) runner.clientData).getBoundaries().add(new Boundary(tokenMap.values().toArray(new Token[0])));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				for (int i = 0; i < ids.length; i++) {
					Entity e=null;
					// A grp attribute on the element is used as is; otherwise the Entity gets the
					// shared semantic type map.
					if(map.containsKey("grp")){	
						e = new Entity(ids[i], term, map.get("grp"), tokenMap);
						((Sentence) runner.clientData).getEntities().add(e);	
					}
					else{
						e = new Entity(ids[i], term, semanticTypesGroups, tokenMap);
						((Sentence) runner.clientData).getEntities().add(e);
					}
					// Each entity needs its own copies, because setEntity ties a token to one
					// entity while tokenMap holds shared tokens.
					for(Token t: tokenMap.values()){
						Token tc = new Token(t.getId(), t.getTerm());
						tc.setEntity(e);
						((Sentence) runner.clientData).getTokens().add(tc);
					}
				}
		    }
	};
	
	/**
	 * Records the "w" id and deletes the tag so it does not appear in term.
	 */
	private AbstractFaAction start_token_annotation= 
		new AbstractFaAction() {
		    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		    	Map<String, String> map = Xml.splitElement(yytext, start);
		    	token_id = new Integer(map.get("id"));
		    	yytext.delete(start, yytext.length());
		    }
	};
	
	/**
	 * Clears token_id so later tokens outside a "w" fall back to positional keys, and deletes the
	 * tag from term.
	 */
	private AbstractFaAction end_token_annotation= 
		new AbstractFaAction() {
		    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		    	token_id = 0;
		    	yytext.delete(start, yytext.length());
		    }
	};
	
	
	/**
	 * Keys each token by the enclosing "w" id, or outside any "w" by map size plus one: with two
	 * tokens stored, the next gets key 3. Then replaces the element by its text.
	 */
	private AbstractFaAction get_token_entity= 
		new AbstractFaAction() {
		    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		    	HashMap<Integer, Token> tokenMap =  (HashMap<Integer, Token>)runner.clientData;
		    	Map<String, String> map = Xml.splitElement(yytext, start);
		    	// Tokens in the same "w" share one key, so a later one replaces an earlier one.
		    	if(token_id>0){
		    		tokenMap.put(token_id, new Token(map.get("token_id"),map.get(">")));
		    	}else{
		    		//id is not the right one if the prev token is an ensemble, get the last id inserted 
		    		tokenMap.put(tokenMap.size()+1, new Token(map.get("token_id"),map.get(">")));
		    	}
		    	
		    	yytext.delete(start, yytext.length());
		    	yytext.append(map.get(">"));
		    }
	};
	
	
	/**
	 * Keeps only the first PMID until the citation end tag, so later PMID elements in the same
	 * citation do not change the keys.
	 */
	private AbstractFaAction get_pmid = 
		new AbstractFaAction() {
		    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		    	if(pmid==null){ 
		    		Map<String, String> map = Xml.splitElement(yytext, start);
		    		pmid = map.get(">");
		    	}
		    }
	};
	
	/**
	 * Resets the PMID and counter so the next citation's keys start again at "_1".
	 */
	private AbstractFaAction get_end_medlinecitation = 
		new AbstractFaAction() {
		    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
		    	pmid=null;
		    	sentence_id=1;
		    }
	};


	public void run(){
		try{

			System.err.println("Loading file "+fileName+" ...");
			     
			Nfa nfa = new Nfa(Nfa.NOTHING);
            nfa.or(Xml.GoofedElement(window), get_window)
            .or(Xml.GoofedElement("PMID"),get_pmid)
            .or(Xml.ETag("MedlineCitation"), get_end_medlinecitation);
            
            // Text outside the three patterns is dropped; only the callbacks' side effects matter.
            dfa=nfa.compile(DfaRun.UNMATCHED_DROP);
			
            Nfa	nfaEntity = new Nfa(Nfa.NOTHING);
			nfaEntity.or(Xml.GoofedElement(entity), get_entity);
			dfaEntity = nfaEntity.compile(DfaRun.UNMATCHED_DROP);
			
			Nfa	nfaToken = new Nfa(Nfa.NOTHING);
			nfaToken.or(Xml.STag(token_annotation), start_token_annotation);
			nfaToken.or(Xml.ETag(token_annotation), end_token_annotation);
			nfaToken.or(Xml.GoofedElement(token), get_token_entity);
			// Unmatched text must be copied, otherwise the filter output used as term would hold
			// only token texts.
			dfaToken = nfaToken.compile(DfaRun.UNMATCHED_COPY);
			
			DfaRun dfaRun = new DfaRun(dfa);
			// get_window casts this client data to the result map.
			dfaRun.clientData = windowEntities;
			try (FileInputStream in = new FileInputStream(new File(fileName))) {
				dfaRun.setIn(in);
				dfaRun.filter();
			}
			
			
			System.err.println("Done reading "+fileName);

            
		}
		catch(Exception e){
			// Errors are only printed, so the map may stay partly filled.
			e.printStackTrace();
			
		}
		
	}
	
	
	/**
	 * Loads two files in parallel, each into its own map, then counts entities and how many have
	 * more than one semantic type.
	 */
	public static void main(String[] args) throws InterruptedException {
		HashMap<String, String> semanticTypesGroups= IeXMLAlignment.semanticTypesGroups;
		HashMap<String, Sentence> windowEntities1= new HashMap<String, Sentence>();
		HashMap<String, Sentence> windowEntities2= new HashMap<String, Sentence>();
		
		ExecutorService exec= Executors.newFixedThreadPool(2);
		exec.execute(new LoadFile(semanticTypesGroups, windowEntities1,  args[0]));
		exec.execute(new LoadFile(semanticTypesGroups, windowEntities2,  args[1]));
		exec.shutdown();
		// The maps are read only after both tasks finish.
		exec.awaitTermination(Long.MAX_VALUE,  TimeUnit.SECONDS);
		System.out.println("Finished");
		System.out.println(windowEntities1.size());
		System.out.println(windowEntities2.size());
		int concepts=0;
		int concepts2Types=0;
		System.out.println("Number of concepts and number with more than one semantic type");
		for(Map.Entry<String,Sentence> entry : windowEntities1.entrySet()){
			for(Entity e: entry.getValue().getEntities()){
				concepts++;
				if(e.getSemanticTypesArray()!=null && e.getSemanticTypesArray().length>1)
					concepts2Types++;
			}
				
		}
		System.out.println(concepts+" "+concepts2Types);
		concepts=0;
		concepts2Types=0;
		System.out.println("Number of concepts and number with more than one semantic type");
		for(Map.Entry<String,Sentence> entry : windowEntities2.entrySet()){
			for(Entity e: entry.getValue().getEntities()){
				concepts++;
				if(e.getSemanticTypesArray()!=null && e.getSemanticTypesArray().length>1)
					concepts2Types++;
			}
		}
		System.out.println(concepts+" "+concepts2Types);
	}
	

}
