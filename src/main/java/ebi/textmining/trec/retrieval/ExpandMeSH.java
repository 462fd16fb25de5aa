/*
 * Rewrites MeSH-annotated queries read from standard input and writes the result to standard
 * output. The outer Dfa finds ExpandedQuery elements, and expand_mesh runs their content through
 * the second Dfa. There, extract_annotation replaces each z:mesh element with a parenthesised OR
 * list of its own text plus every distinct term string the database holds for its descriptor ids.
 * Text outside the matched elements is copied unchanged.
 */
package ebi.textmining.trec.retrieval;

import ebi.textmining.util.DatabaseLogin;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class ExpandMeSH {
    private static Dfa dfa = null;
    private static Dfa dfaQuery = null;

    /**
     * In case an ExpandedQuery element matches, this closure method is
     * triggered. It replaces the element content with its MeSH expansion.
     * 
     */
    private static AbstractFaAction expand_mesh = new AbstractFaAction() {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
	    Map map = Xml.splitElement(yytext, start);
	    // The match runs from start to the end of yytext, so deleting that tail and appending the
	    // rebuilt element replaces the element in place.
	    yytext.delete(start, yytext.length());
	    yytext.append("<ExpandedQuery>");

	    /* process MeSH terms */
	    String expansion = (String) map.get(">");
	    try {
		DfaRun dfaRun = new DfaRun(ExpandMeSH.dfaQuery);
		expansion = dfaRun.filter((String) map.get(">"));
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    yytext.append(expansion);
	    yytext.append("</ExpandedQuery>");
	}
    };

    private static AbstractFaAction extract_annotation = new AbstractFaAction() {
	public void invoke(StringBuffer yytext, int start, DfaRun runner) {
	    Map map = Xml.splitElement(yytext, start);
	    Connection con = null;

	    String expansionTerms = "";
	    int count = 0;
		
	    /* expand terms */
	    try {
		Class.forName("com.mysql.jdbc.Driver");
		con = DriverManager.getConnection("jdbc:mysql://db.example/trecmesh",
						  DatabaseLogin.of("trecmesh"));
		// The ids attribute holds comma-separated descriptor ids, as written by the z:mesh
		// template of the MeSH dictionary.
		String[] ids = ((String) map.get("ids")).split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// One placeholder per id: ids D1,D2,D3 give ?,?,?, which are bound in order below.
			placeholders.append(i == 0 ? "?" : ",?");
		}
		PreparedStatement stmt = con.prepareStatement("select distinct string from term t where t.descriptorui in (" + placeholders + ")");
		for (int i = 0; i < ids.length; i++) {
			stmt.setString(i + 1, ids[i]);
		}

		ResultSet rs = stmt.executeQuery();

		while (rs.next()) {
			// Each term is quoted and prefixed with OR, so terms a and b give OR "a" OR "b".
			expansionTerms = expansionTerms + " OR \"" + rs.getString(1) + "\"";
			count++;
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    } finally {
		// closing the connection also closes its statement and result set
		try {
		    if (con != null) con.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
		
	    // With text heart attack and those terms, the element becomes (heart attack OR "a" OR
	    // "b"); a failed lookup leaves just (heart attack).
	    yytext.delete(start, yytext.length());
	    yytext.append("(");
	    yytext.append("" + map.get(">"));
	    /* append the expansion terms */
	    yytext.append(expansionTerms);
	    yytext.append(")");
	}
    };      

    static {
	try {
	    /* expand queries */
	    Nfa nfa = new Nfa(Nfa.NOTHING);

	    nfa.or(Xml.GoofedElement("ExpandedQuery"), expand_mesh);

	    /*
         * create the dfa -- use
         * UNMATCHED_COPY to write non-modified parts to output
         */
	    dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

	    Nfa nfaQuery = new Nfa(Nfa.NOTHING);

	    nfaQuery.or(Xml.GoofedElement("z:mesh"), extract_annotation);

	    dfaQuery = nfaQuery.compile(DfaRun.UNMATCHED_COPY);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public static void main(String[] args) throws IOException {   
	DfaRun dfaRun = new DfaRun(dfa);        
	dfaRun.setIn(System.in);
	dfaRun.filter(System.out);	     
    }
}
