/*
 * Filters a citation XML stream from standard input and writes to standard output only the
 * PubmedArticle, MedlineCitation or article elements whose id is in a set read from the file named
 * by the first argument. Everything else is dropped. For each element, an inner lexer stores the
 * first PMID, or a pmcid article-id, in the shared pmid field.
 */
package ebi.textmining.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

/** Extract medline citations for a set of pmids.
 */
public class ExtractMedlineCitations {

   private static Dfa dfa=null;
   private static Dfa dfaPMID=null;

   private static String pmid=null;

   /**
    * Call back routines used in lexer
    */

   private static HashSet<Integer> pmids=new HashSet<Integer>();

   // get the first PMID of a citation
   private static AbstractFaAction get_pmid=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) throws CallbackException {
	   if (pmid==null){
	       Map map=Xml.splitElement(yytext,start);
	       pmid=(String)map.get(">");
	   }
       }};

   // drop citations whose id is not in the requested set
   private static AbstractFaAction get_medline_citation=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) throws CallbackException {
	   // pmid is reset for each element so that the inner callbacks record only the first id in
	   // it.
	   pmid=null;
	   DfaRun r2=new DfaRun(dfaPMID);
	   
	   try {
	       // The filtered text is thrown away. The run is made only so that pmid gets set.
	       r2.filter(yytext.substring(start));
	   }
	   catch (IOException e) {
	       e.printStackTrace();
	   }
	   
	   // An element with no id found is kept. An id that is found must parse as an integer, or new
	   // Integer throws NumberFormatException.
	   if (pmid!=null)
	       if (!pmids.contains(new Integer(pmid)))
		   yytext.delete(start,yytext.length());
       }};


   // get the pmcid from an article-id
   private static AbstractFaAction get_pmcid=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner){
	   if (pmid==null){
	       Map map=Xml.splitElement(yytext,start);
	       if (((String)map.get("pub-id-type")).equals("pmcid"))
		   pmid=((String)map.get(">")).replaceAll("\n","");
	   }
       }};
    

   static {
       // A compile failure is rethrown as an Error, so loading the class fails.
       try {
	   // define action chain
	   Nfa nfa=new Nfa(Nfa.NOTHING);
	   // process citations
	   nfa.or(Xml.GoofedElement("PubmedArticle"),get_medline_citation);
	   nfa.or(Xml.GoofedElement("MedlineCitation"),get_medline_citation);
	   nfa.or(Xml.GoofedElement("article"),get_medline_citation);
	   
	   // compile lexer
	   dfa=nfa.compile(DfaRun.UNMATCHED_DROP);

	   // define action chain
	   Nfa nfaPMID=new Nfa(Nfa.NOTHING);
	   nfaPMID.or(Xml.GoofedElement("PMID"),get_pmid);
	   nfaPMID.or(Xml.GoofedElement("article-id"),get_pmcid);
	   
	   // compile lexer
	   dfaPMID=nfaPMID.compile(DfaRun.UNMATCHED_COPY);
	   
       } 
       catch (Exception e) {
	   throw new Error("ExtractMedlineCitation error!",e);
       }
   }

   public static void main(String[] args) throws IOException {

       // read list of pmcids
       BufferedReader pmid_reader=new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(args[0])))));
       String pmcid;
       // Each line must be a trimmed decimal integer. Duplicate lines have no extra effect in the
       // HashSet.
       while ((pmcid=pmid_reader.readLine())!=null)
	   pmids.add(new Integer(pmcid.trim()));
       
       DfaRun r=new DfaRun(dfa);
       r.setIn(System.in);
       r.filter(System.out);

   }
}
