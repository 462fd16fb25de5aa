/*
 * Loads <s pmid="..."> sentences from standard input into the database and links each one to every
 * known drug-target pair it mentions. For each sentence, a second automaton runs over its text,
 * and its entity action fills the shared drugs and proteins sets. The sentence is then inserted,
 * and every drug × protein pair found in it is looked up and linked to the new sentence row. main
 * must prepare all three statements and create dfaRunE before filtering starts, because the
 * sentence action uses these static fields.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class DrugBankSentencesDB {
	private static Dfa dfa = null;
	private static Dfa dfaE = null;
	private static DfaRun dfaRunE = null;
	private static HashSet<String> drugs = new HashSet<String>();
	private static HashSet<String> proteins = new HashSet<String>();
	private static PreparedStatement stmt = null;
	private static PreparedStatement insert_sentence = null;
	private static PreparedStatement insert_target_sentence = null;
	
	private static AbstractFaAction get_sentence = new AbstractFaAction() {
		public void invoke(StringBuffer yytext,int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);		
			try {
				// The sets collect ids for one sentence only, so they are emptied before each
				// inner run.
				drugs.clear();
				proteins.clear();
				// The filtered text that is returned is discarded; the run is made only so that
				// get_entity fills the sets.
				dfaRunE.filter(map.get(">"));
				
				// Stays 0 if the driver returns no generated key.
				int sentence_id = 0;
				// A missing or non-numeric pmid throws here, before anything is inserted, and the
				// catch below skips the sentence; a failure later in the loop leaves earlier
				// inserts in place.
				insert_sentence.setInt(1, Integer.parseInt(map.get("pmid")));
				insert_sentence.setString(2, map.get(">"));
				insert_sentence.executeUpdate();
				ResultSet rsId = insert_sentence.getGeneratedKeys();
				if (rsId.next()) sentence_id = rsId.getInt(1);
				rsId.close();
				
				
				// Because the sets remove duplicates, each pair is queried once per sentence even
				// if its ids repeat in the text.
				for (String drug : drugs){
					for (String protein : proteins){						
						stmt.setString(1, drug);
						stmt.setString(2, protein);
						ResultSet rs = stmt.executeQuery();
						if (rs.next()) {
							System.err.println("OK|" + drug + "|" + protein);
							insert_target_sentence.setInt(1, rs.getInt(1));
							insert_target_sentence.setInt(2, sentence_id);
							insert_target_sentence.executeUpdate();
						}else System.err.println("Not found|" + drug + "|" + protein);
						rs.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private static AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext,int start, DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			// An id attribute may hold several ids joined by "|", each written as prefix:value.
			// For example "drug:D1|uniprot:P1" adds D1 to drugs and P1 to proteins. Any prefix
			// other than "drug" is treated as a protein.
			for (String id : map.get("id").split("\\|")){
				String[] id_components = id.split(":");
				if (id_components[0].equals("drug")){
					drugs.add(id_components[1]);
				}else{
					proteins.add(id_components[1]);
				}
			}
		}
	};

	static {
		Nfa nfa;
		try {
			nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("s"), get_sentence);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);	
			
			nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("e"), get_entity);
			dfaE = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws IOException, ClassNotFoundException, SQLException{
		Class.forName("com.mysql.jdbc.Driver");
		Connection con = DriverManager.getConnection("jdbc:mysql://db.example:4076/druggable?autoreconnect=true", DatabaseLogin.of("druggable"));
		stmt = con.prepareStatement("select dt.id from drugtarget dt, drugs d, proteins p where d.drugbank_id = ? and p.uniprot_id = ? and dt.drugbank_id = d.id and dt.uniprot_id = p.id");
		insert_sentence = con.prepareStatement("insert into sentences (pmid, sentence) values (?,?)", Statement.RETURN_GENERATED_KEYS);
		insert_target_sentence = con.prepareStatement("insert into drugtarget_sentence (drugtarget_id, sentence_id) values (?,?)");
		// One runner is created once and reused for the inner pass of every sentence.
		dfaRunE = new DfaRun(dfaE);
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
		insert_target_sentence.close();
		insert_sentence.close();
		stmt.close();
		con.close();
	}
}
