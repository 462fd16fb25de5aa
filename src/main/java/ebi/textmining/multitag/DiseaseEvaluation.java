/*
 * Loads two XML files into maps from document number to the last z:e element of each text element.
 * For every document in the first map, it prints the ids that the matching element of the second
 * file lacks and looks each one up in a database. The static block compiles one automaton that
 * both loads share. counter and content carry state between callbacks, and con and stmt must be
 * opened by main before comparator runs.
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
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class DiseaseEvaluation {
	private static Dfa dfa = null;
	private static int counter = 1;
	private static String content = "";
	private static Connection con = null;
	private static PreparedStatement stmt = null;

	/**
	 * The text start tag's document attribute becomes the map key; clearing content gives a text
	 * with no z:e the placeholder. A non-numeric value throws NumberFormatException.
	 */
	private static AbstractFaAction add_counter = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			Map map = Xml.splitElement(yytext,start);
			counter = Integer.valueOf((String)map.get("document"));
			content = "";
		}
	};

	/**
	 * Stores the whole matched element, so with several z:e in one text only the last one
	 * survives.
	 */
	private static AbstractFaAction get_token = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			content = yytext.substring(start, yytext.length());
		}
	};

	/**
	 * Whitespace-only content becomes an element with empty ids, so comparator always has an ids
	 * attribute to split. A repeated document number overwrites the earlier entry.
	 */
	private static AbstractFaAction add_element = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			if (content.trim().length() == 0) {
				content = "<z:e ids=\"\"></z:e>";
			}
			((HashMap<Integer,String>)runner.clientData).put(counter, content);
		}
	};


	static {
		try {
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.GoofedElement("z:e"), get_token); 
			nfa.or(Xml.STag("text"), add_counter);
			nfa.or(Xml.ETag("text"), add_element);
			
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static ArrayList<String> compareSem(String sem1, String sem2) {
		// Lowercases and splits on ';', ',' or '|', then returns the entries of sem1 that are
		// missing from sem2, e.g. "A;B|c" against "b" gives [a, c]; an empty sem1 gives [].
		ArrayList<String> list1 = new ArrayList<String>(Arrays.asList(sem1.toLowerCase().split("[;,\\|]")));
		ArrayList<String> list2 = new ArrayList<String>(Arrays.asList(sem2.toLowerCase().split("[;,\\|]")));
		list1.removeAll(list2);
		list1.remove("");
		return list1;
	}

	/**
	 * Only one direction is checked: ids in model1 missing from model2. Documents present only in
	 * model2 are not reported. An exception in one document is printed with its raw element, and
	 * the loop goes on.
	 */
	private static void comparator(HashMap<Integer, String> model1, HashMap<Integer, String> model2) throws SQLException {
		System.out.println("Looking for the differences");
		for (Integer document:model1.keySet()) {

			if (model2.containsKey(document)) {
				try {
					// Offset 0 works because get_token stores each element starting at its opening
					// tag.
					Map map1 = Xml.splitElement(new StringBuffer(model1.get(document)), 0);
					Map map2 = Xml.splitElement(new StringBuffer(model2.get(document)), 0);
					ArrayList<String> comparison = compareSem((String)map1.get("ids"), (String)map2.get("ids"));
					if (comparison.size() > 0) {
						System.out.println("type e1 does not match type e2 in document "+document+" "+map1.get("ids")+" / "+map2.get("ids"));
						System.out.println(comparison);
						System.out.println(model1.get(document));
						System.out.println(model2.get(document));						
						
						for (String string : comparison) {
							stmt.setString(1, string);
							ResultSet rs = stmt.executeQuery();
							if (rs.next()) {
								// Prints the id with the first row's blob read whole; JDBC blob
								// positions start at 1.
								System.out.println(string+"/"+new String(rs.getBlob(1).getBytes(1, (int)rs.getBlob(1).length())));
							} else {
								System.out.println(string);
							}							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("***************"+model1.get(document));
				}
			} else {
				System.out.println("e2 does not contain document "+document);
			}
		}
	}

	public static void main(String[] argc) throws IOException, SQLException {
		HashMap<Integer, String> model1 = new HashMap<Integer, String>();
		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.clientData = model1;
		try (FileInputStream in = new FileInputStream(new File(argc[0]))) {
			dfaRun.setIn(in);
			dfaRun.filter();
		}
		System.out.println("Loaded file 1");
		// Restarts numbering for the second file; content needs no reset because add_counter
		// clears it at each text start.
		counter = 1;

		HashMap<Integer, String> model2 = new HashMap<Integer, String>();
		dfaRun = new DfaRun(dfa);
		dfaRun.clientData = model2;
		try (FileInputStream in = new FileInputStream(new File(argc[1]))) {
			dfaRun.setIn(in);
			dfaRun.filter();
		}
		System.out.println("Loaded file 2");

		// Credentials come from DatabaseLogin. The finally block closes the statement, then the
		// connection, even when the comparison fails.
		try {
			Class.forName("com.mysql.jdbc.Driver");
			con = DriverManager.getConnection("jdbc:mysql://db-host.example:4076/UMLS",DatabaseLogin.of("UMLS"));

			stmt = con.prepareStatement("select str from MRCONSO where ISPREF='Y' and CUI=?");
			
			//Comparator all
			comparator(model1,model2);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stmt != null)
				stmt.close();
			if (con != null)
				con.close();
		}
		System.out.println("Finished the comparison");
	}
}
