/*
 * Expands queries read from standard input. dfa finds each ExpandedQuery element and runs its
 * content through dfaQuery, which replaces every z:e element inside with its quoted text OR'ed
 * with disease names from a UMLS table. The rewritten content goes back inside a fresh
 * ExpandedQuery element, and all other text is copied unchanged to standard output. The static
 * block builds both automata once, and every call shares them.
 */
package ebi.textmining.retrieval;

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

/** Filter that expands the Query with disease terms from UMLS**/
public class ExpandDiseaseUMLS {

  private static Dfa dfa = null;
  private static Dfa dfaQuery = null;

  private static AbstractFaAction expand_mesh = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) {

      Map map = Xml.splitElement(yytext,start);
      // The whole matched element is dropped from the buffer and rebuilt below, after splitElement
      // has copied out the parts needed.
      yytext.delete(start, yytext.length());

      yytext.append("<ExpandedQuery>");

      // Starts as the raw content, so if the inner filter fails the element is written back
      // unexpanded.
      String expansion = (String)map.get(">");
      try {

    	  DfaRun dfaRun = new DfaRun(dfaQuery);
      	  expansion = dfaRun.filter((String)map.get(">"));
      }catch(Exception e){ e.printStackTrace(); }

      yytext.append(expansion);
      yytext.append("</ExpandedQuery>");
    }
  };


  private static AbstractFaAction extract_annotation = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) {

      Map map = Xml.splitElement(yytext,start);
      String strSQL = null;
      String expansionTerms = "";
      Connection con = null;
      int count =0;


      try {

	Class.forName("com.mysql.jdbc.Driver");
        con = DriverManager.getConnection("jdbc:mysql://db.example:4076/UMLS", DatabaseLogin.of("UMLS"));
        PreparedStatement stmt;
        // one bind parameter per comma separated concept id
        String[] ids = ((String)map.get("ids")).split(",", -1);
        StringBuilder placeholders = new StringBuilder();
        for(int i = 0; i < ids.length; i++)
          placeholders.append(i == 0 ? "?" : ",?");
        strSQL = "select distinct str from disease_lexicon dl where dl.cui in (" + placeholders + ")"; 

	stmt = con.prepareStatement(strSQL);
	for(int i = 0; i < ids.length; i++)
	  stmt.setString(i + 1, ids[i]);

        ResultSet rs = stmt.executeQuery();
	while(rs.next()){
	  // Each distinct name is read from a blob, decoded with the platform default charset and
	  // quoted. For example, ids "C1" with names flu and grippe turn <z:e ids="C1">influenza</z:e>
	  // into ("influenza" OR "flu" OR "grippe").
	  expansionTerms +=" OR \""+ new String(rs.getBlob(1).getBytes(1,(int)rs.getBlob(1).length())) +"\"";
	  count ++;
	}
      }catch(Exception e){ e.printStackTrace(); }
      finally {
        // closing the connection also closes its statement and result set
        try { if (con != null) con.close(); } catch(Exception e){ e.printStackTrace(); }
      }

      // The element is replaced even if the query failed, and then holds only the names gathered
      // before the failure.
      yytext.delete(start, yytext.length());

      yytext.append("(");
      yytext.append("\""+map.get(">")+"\"");
      yytext.append(expansionTerms);
      yytext.append(")");
    }
  };

  static {

    try {
      Nfa nfa = new Nfa(Nfa.NOTHING);
      nfa.or(Xml.GoofedElement("ExpandedQuery"), expand_mesh);
      dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

      Nfa nfaQuery = new Nfa(Nfa.NOTHING);
      nfaQuery.or(Xml.GoofedElement("z:e"), extract_annotation);
      dfaQuery = nfaQuery.compile(DfaRun.UNMATCHED_COPY);

    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] argc) throws IOException {

    DfaRun dfaRun = new DfaRun(dfa);
    dfaRun.setIn(System.in); 
    dfaRun.filter(System.out);
  }
}
