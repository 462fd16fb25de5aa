/*
 * Merges two annotated files by document number. Each file is parsed into a map from a text
 * element's document attribute to the last z:e element inside it. For each document in both maps,
 * the two id lists are united and each id is looked up in the database's MRCONSO table for a
 * preferred English string. Then one merged text element is printed with the first non-empty
 * sentence. Static fields (counter, content, the DFA, connection and statement) are shared with
 * the callbacks, so files are parsed one after the other and the statement is prepared before
 * comparator runs.
 */
package ebi.textmining.multitag;

import ebi.textmining.util.DatabaseLogin;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class MergeSentenceAnnotation {
	private static Dfa				dfa		= null;
	/**
	 * Document number read from the current text start tag.
	 */
	private static int counter = 1;
	/**
	 * Whole markup of the last z:e element seen in the current text element.
	 */
	private static String content = "";
	
	
	private static Connection con=null;
	private static PreparedStatement stmt=null;
	
	/**
	 * Resets content at each text start so a text without z:e does not inherit the previous one.
	 */
	private static AbstractFaAction add_counter= new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			Map<String,String> map = Xml.splitElement(yytext, start);
			counter = new Integer(map.get("document"));
			content="";
		}
	};
	
	
	private static AbstractFaAction get_token= new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			// A later z:e in the same text overwrites an earlier one.
			content = yytext.substring(start, yytext.length());
		}
	};
	
	
	/**
	 * Stores content under the document number; an empty content becomes an empty z:e element so
	 * comparator still finds ids and body, both empty. A repeated document number keeps the later
	 * entry.
	 */
	private static AbstractFaAction add_element= new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			if(content.trim().length()==0){
				content="<z:e ids=\"\"></z:e>";
			}
			((HashMap<Integer,String>)runner.clientData).put(counter, content);	
			
		}
	};
	
	static{
		try {

			/*Initialise DFA*/
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("z:e"), get_token).or(Xml.STag("text"), add_counter).or(Xml.ETag("text"), add_element);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Splits both lists on ';', ',' or '|' and takes the union, e.g. "C1|C2" and "C2;C3" give {C1,
	 * C2, C3}. Empty ids are dropped, and the set has no fixed order.
	 */
	private static HashSet<String> mergeSem(String sem1,String sem2 ){
		ArrayList<String> list1 = new ArrayList<String>(Arrays.asList(sem1.split("[;,\\|]")));
		ArrayList<String> list2 = new ArrayList<String>(Arrays.asList(sem2.split("[;,\\|]")));
		list1.addAll(list2);
		HashSet<String> set= new HashSet<String>(list1);
		set.remove("");
		return set;
	} 
	
	/**
	 * Walks model1's documents in ascending order; documents missing from model2 are reported, and
	 * those only in model2 are ignored.
	 */
	private static void comparator(HashMap<Integer,String> model1,HashMap<Integer,String> model2) throws SQLException{
		ArrayList<Integer> docs = new ArrayList<Integer>();
		docs.addAll(model1.keySet());
		Collections.sort(docs);
		for(Integer document: docs){
			if(model2.containsKey(document)){
				try {
					Map<String, String> map1 = Xml.splitElement(new StringBuffer(model1.get(document)), 0);
					Map<String, String> map2 = Xml.splitElement(new StringBuffer(model2.get(document)), 0);
					
					HashSet<String> mergeList= mergeSem(map1.get("ids"), map2.get("ids"));
					String sentence="";
					
					// The sentence from model1 wins; if both bodies are empty nothing is printed.
					if(!map1.get(">").equals("")){
						sentence=map1.get(">");
					}else if(!map2.get(">").equals("")){
						sentence=map2.get(">");
					}
					if(sentence.length()>0){
						String cuiList="";
						for(String cui: mergeList){
							// Builds "|id(preferred string)" per id and cuts the leading bar, e.g.
							// "C1(str1)|C2(str2)" in set order; an id without a row stays bare.
							cuiList+="|"+cui;
							stmt.setString(1, cui);
							ResultSet rs = stmt.executeQuery();
							if(rs.next()){
								// Only the first row is used, its blob bytes decoded with the
								// default charset.
								cuiList+="("+new String(rs.getBlob(1).getBytes(1, (int)rs.getBlob(1).length()))+")";
							}
						}
						if(cuiList.length()>0)
							cuiList=cuiList.substring(1);
						System.out.println("<text document=\""+document+"\"><z:e ids=\""+cuiList+"\">"+sentence+"</z:e></text>");
					}
				} catch (Exception e) {
					// Errors are caught per document, so the rest are still processed.
					e.printStackTrace();
					System.err.println("***************"+model1.get(document));
				}
			}else{
				System.out.println("e2 does not contain document "+document);
			}
		}
	}
	
	/**
	 * Parses args[0] into model1 and args[1] into model2 with fresh runs, then opens the database
	 * and compares.
	 */
	public static void main(String[] args) throws IOException, SQLException {
		
		HashMap<Integer,String> model1 = new HashMap<Integer,String>();
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.clientData = model1;
		try (FileInputStream in = new FileInputStream(new File(args[0]))) {
			dfaRun.setIn(in);
			dfaRun.filter();
		}
		
		counter = 1;
		
		HashMap<Integer,String> model2 = new HashMap<Integer,String>();
		dfaRun = new DfaRun(dfa);
		dfaRun.clientData = model2;
		try (FileInputStream in = new FileInputStream(new File(args[1]))) {
			dfaRun.setIn(in);
			dfaRun.filter();
		}
		
		try {
			Class.forName("com.mysql.jdbc.Driver");
			con=DriverManager.getConnection("jdbc:mysql://db.example:4076/UMLS",DatabaseLogin.of("UMLS"));
			// Prepared once and reused for every id in comparator.
			stmt = con.prepareStatement("select str from MRCONSO where CUI=? and ISPREF='Y' and LAT='ENG'");
			comparator(model1,model2);
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally{
			if(stmt!=null)
				stmt.close();
			if(con!=null)
				con.close();
		}

	}

}
