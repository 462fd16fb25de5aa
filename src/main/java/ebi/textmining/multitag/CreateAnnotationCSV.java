/*
 * Reads one XML file in two passes and prints, for each distinct entity key found in it, a
 * semicolon-separated line that marks which token elements carry that key. In the first pass an
 * outer automaton cuts the input into window elements and tracks the current PMID. It hands each
 * window to an entity automaton, which hands each entity's content to a token automaton, and
 * together they fill the caller's windowEntities map with Sentence objects. The text kept from
 * that pass is re-scanned once per key by a token-only automaton that appends one 0 or 1 per token
 * to csv. The callbacks share the fields pmid, sentence_id, token_id, cid_current and csv, so one
 * instance holds the state of a single run.
 */
package ebi.textmining.multitag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class CreateAnnotationCSV extends Thread {
	/**
	 * Tag and attribute names used by the automata: entity elements carry a '|'-separated id
	 * attribute, tokens are z:w elements, and a w start tag supplies the id under which the tokens
	 * inside it are stored.
	 */
	private static String entity = "e";
	private static String entity_id = "id";
	/**
	 * Window element name, "s" unless the four-argument constructor overrides it.
	 */
	private String window = "s";
	private static String token = "z:w";
	private static String token_annotation = "w";
	/**
	 * 1-based window counter within the current citation, reset to 1 by get_end_medlinecitation.
	 */
	private int sentence_id = 1;
	private String pmid = null;
	private HashMap<String,String> semanticTypesGroups = null;
	private HashMap<String, Sentence> windowEntities = null;
	private String fileName = null;
	private Dfa dfa = null;
	private Dfa dfaEntity = null;
	private Dfa dfaToken = null;
	/**
	 * Id from the enclosing w start tag, or 0 outside one; get_token_entity uses it as the token
	 * map key.
	 */
	private int token_id = 0;
	private StringBuilder csv = new StringBuilder();
	private String cid_current = "";
	/**
	 * Static second CSV column, set only by main and otherwise empty.
	 */
	private static String participant = "";

	public CreateAnnotationCSV(HashMap<String,String> semanticTypesGroups, HashMap<String, Sentence> windowEntities, String fileName) {
		this.semanticTypesGroups = semanticTypesGroups;
		this.windowEntities = windowEntities;
		this.fileName = fileName;
	}

	public CreateAnnotationCSV(HashMap<String,String> semanticTypesGroups, HashMap<String, Sentence> windowEntities, String fileName, String window) {
		this.semanticTypesGroups = semanticTypesGroups;
		this.windowEntities = windowEntities;
		this.fileName = fileName;
		this.window = window;
	}

	/**
	 * Registers a new Sentence under pmid + "_" + counter before filtering the window through
	 * dfaEntity, so entity callbacks fill that Sentence through clientData; with pmid "100", the
	 * third window is keyed "100_3".
	 */
	private AbstractFaAction get_window = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Sentence set = new Sentence();
			((HashMap<String, Sentence>)runner.clientData).put(pmid+"_"+new Integer(sentence_id).toString(), set);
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
	 * For one entity element, dfaToken fills tokenMap and returns the content with token markup
	 * removed as term. One Boundary is added per element, then one Entity per '|'-separated id,
	 * grouped by the grp attribute if present and otherwise through semanticTypesGroups. Each
	 * Entity gets its own Token copies, so id="a:1|b:2" over two tokens adds two entities and four
	 * tokens to the Sentence.
	 */
	private AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext,start);
			String[] id = ((String)map.get(entity_id)).split("\\|");
			HashMap<Integer,Token> tokenMap = new HashMap<Integer,Token>();
			String term = "";

			DfaRun dfaRun = new DfaRun(dfaToken);
			try {
				dfaRun.clientData = tokenMap;
				term = dfaRun.filter((String)map.get(">"));
				((Sentence)runner.clientData).getBoundaries().add(new Boundary(tokenMap.values().toArray(new Token[0])));
			} catch (IOException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < id.length; i++) {
				Entity e = null;
				if (map.containsKey("grp")) {
					e = new Entity(id[i], term, (String)map.get("grp"), tokenMap);
					((Sentence)runner.clientData).getEntities().add(e);
				} else {
					e = new Entity(id[i], term, semanticTypesGroups, tokenMap);
					((Sentence)runner.clientData).getEntities().add(e);
				}
				for (Token t:tokenMap.values()) {
					Token tc = new Token(t.getId(),t.getTerm());
					tc.setEntity(e);
					((Sentence)runner.clientData).getTokens().add(tc);
				}			
			}
		}
	};

	/**
	 * Deleting the start tag keeps markup out of the term text; a non-numeric id throws
	 * NumberFormatException.
	 */
	private AbstractFaAction start_token_annotation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext,start);
			token_id = new Integer((String)map.get("id"));
			yytext.delete(start, yytext.length());
		};
	};

	private AbstractFaAction end_token_annotation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			token_id = 0;
			yytext.delete(start, yytext.length());
		};
	};

	/**
	 * Inside a w element the key is that element's id; outside, the key is the map size plus one,
	 * so the third such token gets key 3. The element is then replaced by its content.
	 */
	private AbstractFaAction get_token_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			HashMap<Integer,Token> tokenMap = (HashMap<Integer,Token>)runner.clientData;
			Map map = Xml.splitElement(yytext,start);
			if (token_id > 0)
				tokenMap.put(token_id, new Token((String)map.get("token_id"), (String)map.get(">")));
			else
				tokenMap.put(tokenMap.size()+1, new Token((String)map.get("token_id"), (String)map.get(">")));
			yytext.delete(start, yytext.length());
			yytext.append(map.get(">"));
		};
	};

	/**
	 * Appends "1;" when any '|'-separated id, read through Entity.getKSId, equals cid_current, and
	 * "0;" otherwise or when the element has no id. Entity lowercases, so id="X:5|Y:7" matches the
	 * current key "y:7".
	 */
	private AbstractFaAction get_token_csv = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext,start);
			if (map.get("id") != null) {
				String[] ids = map.get("id").split("\\|");
				boolean tag = false;
				for (String id:ids) {
					Entity e = new Entity(id, map.get(">"));
					if (cid_current.compareTo(e.getKSId())==0) {
						csv.append("1;");
						tag = true;
						break;
					}
				}	
				if (!tag)
					csv.append("0;");
			} else
				csv.append("0;");
		};
	};

	private AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// Only the first PMID since the last citation end tag is kept; later ones are ignored
			// until the reset.
			if (pmid==null) {
				Map map = Xml.splitElement(yytext,start);
				pmid = (String)map.get(">");
			}
		}
	};

	private AbstractFaAction get_end_medlinecitation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			pmid = null;
			sentence_id = 1;
		}
	};

	/**
	 * The three automata are compiled before the first filter because the callbacks read dfaEntity
	 * and dfaToken when they fire. Any exception is printed and ends the run, so no further lines
	 * are printed.
	 */
	public void run() {
		try (FileInputStream in = new FileInputStream(new File(fileName))) {
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement(window), get_window);
			nfa.or(Xml.GoofedElement("PMID"), get_pmid);
			nfa.or(Xml.ETag("MedlineCitation"), get_end_medlinecitation);

			dfa = nfa.compile(DfaRun.UNMATCHED_DROP);

			Nfa nfaEntity = new Nfa(Nfa.NOTHING);
			nfaEntity.or(Xml.GoofedElement(entity), get_entity);
			dfaEntity = nfaEntity.compile(DfaRun.UNMATCHED_DROP);

			Nfa nfaToken = new Nfa(Nfa.NOTHING);
			nfaToken.or(Xml.STag(token_annotation), start_token_annotation);
			nfaToken.or(Xml.ETag(token_annotation), end_token_annotation);
			nfaToken.or(Xml.GoofedElement(token), get_token_entity);					
			dfaToken = nfaToken.compile(DfaRun.UNMATCHED_COPY);

			DfaRun dfaRun = new DfaRun(dfa);
			dfaRun.clientData = windowEntities;
			dfaRun.setIn(in);
			// Receives the first pass output: the callbacks leave yytext unchanged and
			// UNMATCHED_DROP discards the rest, so only the window, PMID and citation end-tag
			// elements remain.
			StringBuffer b = new StringBuffer();
			dfaRun.filter(b);
			// The set removes duplicates, so each key gets exactly one line, in unspecified hash
			// order.
			HashSet<String> cids = new HashSet<String>();
			for (Map.Entry<String,Sentence> entry:windowEntities.entrySet()) {
				for (Entity e:entry.getValue().getEntities()) {
					cids.add(e.getKSId());
				} 
			}

			Nfa nfaTokenCSV = new Nfa(Nfa.NOTHING);
			nfaTokenCSV.or(Xml.GoofedElement(token), get_token_csv);

			Dfa dfaTokenCSV = nfaTokenCSV.compile(DfaRun.UNMATCHED_COPY);

			// Each line is key;participant; followed by one flag per token element in document
			// order, e.g. "a:1;p1;0;1;0;".
			for (String cid:cids) {
				csv = new StringBuilder();
				csv.append(cid).append(";");
				csv.append(participant).append(";");
				cid_current = cid;
				dfaRun = new DfaRun(dfaTokenCSV);
				dfaRun.filter(b.toString());
				System.out.println(csv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * argc[0] is the input path and argc[1] the participant label. With an empty group map,
	 * entities without grp get no semantic groups. run() executes on the calling thread.
	 */
	public static void main(String[] argc) {
		HashMap<String,String> semanticTypesGroups = new HashMap<String,String>();
		HashMap<String,Sentence> windowEntities = new HashMap<String, Sentence>();
		participant = argc[1];
		new CreateAnnotationCSV(semanticTypesGroups,windowEntities, argc[0]).run();
	}
}
