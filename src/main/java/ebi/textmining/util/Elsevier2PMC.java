/*
 * Converts one Elsevier article from standard input into an NLM/PMC archiving document on standard
 * output by running three monq lexers in layers. The outer lexer, which drops all text it does not
 * match, keeps only the article tags, the DOI and whole head, body and tail elements. Each whole
 * element is handed to the dfaP lexer, which renames or drops ce: tags and copies everything else.
 * Author groups inside that text are passed again through dfaCG. The callbacks share static fields
 * (doi, acknowledgment and the cg_ values), so results depend on the order in which elements
 * appear in the input, and main must compile dfaP and dfaCG before the outer run starts.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;

/** Convert Elsevier ArticleSet XML to the PMC DTD
 */
public class Elsevier2PMC {

   /**
    * Compiled in main and read at run time by process_paragraph and get_tail_start, so it is null
    * until main has built it.
    */
   private static Dfa dfaP=null;
   /**
    * Compiled in main and used only by process_contrib.
    */
   private static Dfa dfaCG=null;

   /**
    * Maps the tag name of a date element to the PMC pub-type value. Only the three date rules in
    * main reach process_date, so the lookup always finds a key there.
    */
   private static HashMap<String,String> pub_type=new HashMap<String,String>();
   static {
       pub_type.put("ce:date-received","epub");
       pub_type.put("ce:date-revised","revised");
       pub_type.put("ce:date-accepted","accepted");
   }

   /**
    * Call back routines used in lexer
    */

   // get the doi
   private static String doi="";
   /**
    * Stores the element's text content in doi and deletes the whole element from the output. The
    * value is picked up later when a head start tag is rewritten.
    */
   private static AbstractFaAction get_doi=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   Map map=Xml.splitElement(yytext,start);
	   doi=(String)map.get(">");
	   yytext.delete(start,yytext.length());
       }};

   // process tag for front matter start
   private static AbstractFaAction get_fm_start=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   // Emits the front matter opening with whatever doi holds at this moment: the content of the
	   // last ce:doi matched, or the initial empty string if none has been seen.
	   yytext.replace(start,yytext.length(),new StringBuilder("<front><article-meta><article-id pub-id-type=\"doi\">")
			  .append(doi)
			  .append("</article-id>").toString());
       }};

   // process tag for front matter end
   private static AbstractFaAction get_fm_end=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner){
	   // Closes the two elements that get_fm_start opened.
	   yytext.replace(start,yytext.length(),"</article-meta></front>");
       }};

   // process each paragraph
   private static AbstractFaAction process_paragraph=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   Map map=Xml.splitElement(yytext,start);
        // A new DfaRun on the shared dfaP is made for each element, so nested rewriting starts
        // fresh each time. The matched text from start to the end of the buffer is replaced by the
        // filtered result.
        DfaRun r2=new DfaRun(dfaP);
	try {
	    yytext.replace(start,yytext.length(),r2.filter(yytext.substring(start)));
	} catch (IOException e) {
	    // On an IOException the stack trace is printed and yytext is left unchanged, so the
	    // element is written out unconverted.
	    e.printStackTrace();
	}
       }};
   
   // process date
   private static AbstractFaAction process_date=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner){
	   Map map=Xml.splitElement(yytext,start);
	   // map.get("<") is the tag name and the day, month and year attributes become child
	   // elements. For example, <ce:date-received day="3" month="5" .../> becomes <pub-date
	   // pub-type="epub"><day>3</day><month>5</month>... with the year following the same pattern.
	   yytext.replace(start,yytext.length(),new StringBuilder("<pub-date pub-type=\"")
			  .append(pub_type.get(map.get("<")))
			  .append("\"><day>")
			  .append(map.get("day"))
			  .append("</day><month>")
			  .append(map.get("month"))
			  .append("</month><year>")
			  .append(map.get("year"))
			  .append("</year></pub-date>").toString());

       }};

   // process acknowledgment
   private static String acknowledgment=null;
   /**
    * Keeps the acknowledgment text for get_tail_start and removes the element where it stands, so
    * it reappears only inside <back>.
    */
   private static AbstractFaAction get_acknowledgment=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner){
	   Map map=Xml.splitElement(yytext,start);
	   acknowledgment=(String)map.get(">");
	   yytext.delete(start,yytext.length());
       }};

   // process tail
   private static AbstractFaAction get_tail_start=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner){
	   // The start tag is replaced first. Because the replace runs to the end of the buffer, the
	   // appended <ack> block lands directly after <back>.
	   yytext.replace(start,yytext.length(),"<back>");
	   // An <ack> is written only if a ce:acknowledgment has been captured before this tail start
	   // tag is reached in the dfaP run.
	   if (acknowledgment!=null)
	       {
		   yytext.append("<ack>");
		    DfaRun r2=new DfaRun(dfaP);
		    try {
			// The stored acknowledgment is raw Elsevier markup, so it goes through dfaP here to
			// get the same tag conversions as the body.
			yytext.append(r2.filter(acknowledgment));
		    }
		    catch (IOException e) {
			e.printStackTrace();
		    }
		   yytext.append("</ack>");
	       }
       }};

   // get bibrefs
   private static AbstractFaAction get_bib_ref_start=
       new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
       Map map=Xml.splitElement(yytext,start);
       // If there is an id attribute it is carried over, e.g. id="bib1" gives <ref id="bib1">.
       // Without one, a bare <ref> is written.
       if (map.get("id")!=null)
	   yytext.replace(start,yytext.length(),
			  new StringBuilder("<ref id=\"")
			  .append(map.get("id"))
			  .append("\">").toString());
       else
	   yytext.replace(start,yytext.length(),"<ref>");
       }};
   
   // process contributor group
   private static AbstractFaAction process_contrib=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   Map map=Xml.splitElement(yytext,start);
	   // The whole author group is rewritten by dfaCG. Its callbacks fill the cg_ fields while it
	   // runs.
	   DfaRun r2=new DfaRun(dfaCG);
	   try {
	       yytext.replace(start,yytext.length(),r2.filter(yytext.substring(start)));
	       // cg_correspondence is set by the dfaP rule for ce:correspondence. Inside an author
	       // group, dfaCG drops that element instead, so the note here comes only from a
	       // correspondence matched earlier by dfaP.
	       if (cg_correspondence!=null)
		   yytext.append("<author-notes>")
		       .append("<corresp>")
		       .append(cg_correspondence)
		       .append("</corresp>")
		       .append("</author-notes>");
	   
	   } catch (IOException e) {
	       e.printStackTrace();
	   }


       }};
   
   // extract given name
   private static String cg_given_name=null;
   private static AbstractFaAction get_cg_given_name=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   Map map=Xml.splitElement(yytext,start);
	   // The given name is held back and the element removed, so get_author_end can write it after
	   // the surname.
	   cg_given_name=(String)map.get(">");
	   yytext.delete(start,yytext.length());
       }};

   // extract surname
   private static String cg_surname=null;
   private static AbstractFaAction get_cg_surname=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   Map map=Xml.splitElement(yytext,start);
	   cg_surname=(String)map.get(">");
	   yytext.delete(start,yytext.length());
       }};

   // extract correspondence
   private static String cg_correspondence=null;
   private static AbstractFaAction get_cg_correspondence=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   Map map=Xml.splitElement(yytext,start);
	   // The label and text wrapper tags are stripped but their content is kept. For example,
	   // <ce:label>*</ce:label><ce:text>Corresponding author</ce:text> becomes "*Corresponding
	   // author".
	   cg_correspondence=((String)map.get(">"))
	       .replaceAll("<ce:label>","")
	       .replaceAll("</ce:label>","")
	       .replaceAll("<ce:text>","")
	       .replaceAll("</ce:text>","");
	   yytext.delete(start,yytext.length());
       }};

   //  end of author 
   private static AbstractFaAction get_author_end=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   Map map=Xml.splitElement(yytext,start);
	   // The ce:author end tag itself is removed and replaced by the collected name parts. The
	   // surname always comes before the given names, whatever order the input had.
	   yytext.delete(start,yytext.length());
	   if (cg_surname!=null)
	       yytext.append("<surname>")
		   .append(cg_surname)
		   .append("</surname>");
	   if (cg_given_name!=null)
	       yytext.append("<given-names>")
		   .append(cg_given_name)
		   .append("</given-names>");

	   // Appends the affiliation xrefs gathered for this author, which may be none when
	   // cg_cross_ref is empty, then closes the contrib that the ce:author start rule opened.
	   yytext.append("</name>")
	   
	       .append(cg_cross_ref)
	       .append("</contrib>");
	   // Resetting the fields stops the next author from inheriting this author's name parts or
	   // affiliation links.
	   cg_surname=null;
	   cg_given_name=null;
	   cg_cross_ref="";
       }};

   // cross refs to affiliations
   private static String cg_cross_ref="";
   private static AbstractFaAction get_cg_cross_ref=new AbstractFaAction() {
       public void invoke(StringBuffer yytext,int start,DfaRun runner) {
	   Map map=Xml.splitElement(yytext,start);
	   // Only refids that start with "aff" become affiliation links. Other cross-refs are removed
	   // without output. For example, refid="aff1" with content <ce:sup>a</ce:sup> adds <xref
	   // ref-type="aff" rid="aff1">a</xref>.
	   if (((String)map.get("refid")).startsWith("aff"))
	       cg_cross_ref+=new StringBuilder("<xref ref-type=\"aff\" rid=\"")
		   .append(map.get("refid"))
		   .append("\">").append(((String)map.get(">")).replaceAll("<ce:sup>","")
			   .replaceAll("</ce:sup>","")).append("</xref>").toString();
	   yytext.delete(start,yytext.length());
       }};

   /**
    * Main
    */
    

   public static void main(String[] args) throws ReSyntaxException,CompileDfaException,IOException {

       // Put together the Elsevier to PMC converter

       Nfa nfa=new Nfa(Nfa.NOTHING);
       // replace the article starting tag, adding the doctype
       nfa.or(Xml.STag("article"),new Printf("<!DOCTYPE article PUBLIC \"-//NLM//DTD Journal Archiving and Interchange DTD v2.2 20060430//EN\" \"archivearticle.dtd\">\n<article>"));
       // add the article closing tag
       nfa.or(Xml.ETag("article"),new Printf("</article>"));
       // process the <head> as front
       nfa.or(Xml.STag("head"),get_fm_start);
       // process the <head> as front
       nfa.or(Xml.ETag("head"),get_fm_end);
       // process <ce: doi>
       nfa.or(Xml.GoofedElement("ce:doi"),get_doi);
       // process paragraphs
       nfa.or(Xml.GoofedElement("body"),process_paragraph);
       // The start-tag rule for head also matches at the same point. The whole-element match is
       // longer, so the monq lexer takes it and dfaP rewrites the head start and end tags itself.
       nfa.or(Xml.GoofedElement("head"),process_paragraph);
       nfa.or(Xml.GoofedElement("tail"),process_paragraph);
       
       // compile lexer
       Dfa dfa=nfa.compile(DfaRun.UNMATCHED_DROP);
       
       // put together the body process
       Nfa nfaP=new Nfa(Nfa.NOTHING);

       // change sections
       nfaP.or(Xml.STag("ce:section"),new Printf("<sec>"));
       nfaP.or("</ce:section>",new Printf("</sec>"));
       // process the <head> as front
       nfaP.or(Xml.STag("head"),get_fm_start);
       nfaP.or(Xml.ETag("head"),get_fm_end);
       // get rid of footnotes
       nfaP.or(Xml.GoofedElement("ce:article-footnote"),new Printf(""));
       nfaP.or(Xml.GoofedElement("ce:label"),new Printf(""));
       // Plain section titles become <title>. The shortest-match rule below takes a title ending
       // in References out of the output entirely.
       nfaP.or("<ce:section-title>",new Printf("<title>"));
       nfaP.or("</ce:section-title>",new Printf("</title>"));

       // The text before References holds no tag, so exactly one title is consumed. For example,
       // "<ce:section-title>References</ce:section-title>" gives "".
       nfaP.or("<ce:section-title>([^<]*References</ce:section-title>)!",new Printf(""));
       
       // get rid of sections
       nfaP.or(Xml.STag("ce:sections"),new Printf(""));
       nfaP.or(Xml.ETag("ce:sections"),new Printf(""));
       // starting the PMC body
       nfaP.or(Xml.STag("ce:abstract"),new Printf("<abstract>"));
       nfaP.or(Xml.ETag("ce:abstract"),new Printf("</abstract>"));
       nfaP.or(Xml.STag("ce:abstract-sec"),new Printf(""));
       nfaP.or(Xml.ETag("ce:abstract-sec"),new Printf(""));
       
       // The ce:title start and end tags become a title group wrapper.
       nfaP.or(Xml.STag("ce:title"),new Printf("<title-group><article-title>"));
       nfaP.or(Xml.ETag("ce:title"),new Printf("</article-title></title-group>"));

       // take care of the author group
       nfaP.or(Xml.GoofedElement("ce:author-group"),process_contrib);
       nfaP.or(Xml.GoofedElement("ce:dedication"),new Printf(""));
       nfaP.or(Xml.GoofedElement("ce:keywords"),new Printf(""));

       // take care of presentation
       nfaP.or(Xml.GoofedElement("ce:presented"),new Printf(""));

       // dates
       nfaP.or("<ce:date-accepted(.*/>)!",process_date);
       nfaP.or("<ce:date-received(.*/>)!",process_date);
       nfaP.or("<ce:date-revised(.*/>)!",process_date);

       // text styles
       nfaP.or(Xml.STag("ce:italic"),new Printf("<italic>"));
       nfaP.or(Xml.ETag("ce:italic"),new Printf("</italic>"));
       nfaP.or(Xml.STag("ce:sup"),new Printf("<sup>"));
       nfaP.or(Xml.ETag("ce:sup"),new Printf("</sup>"));
       nfaP.or(Xml.STag("ce:bold"),new Printf("<bold>"));
       nfaP.or(Xml.ETag("ce:bold"),new Printf("</bold>"));
       nfaP.or(Xml.STag("ce:underline"),new Printf(""));
       nfaP.or(Xml.ETag("ce:underline"),new Printf(""));

       // Both plain and simple paragraphs map to <p>.
       nfaP.or(Xml.STag("ce:para"),new Printf("<p>"));
       nfaP.or(Xml.ETag("ce:para"),new Printf("</p>"));
       nfaP.or(Xml.STag("ce:simple-para"),new Printf("<p>"));
       nfaP.or(Xml.ETag("ce:simple-para"),new Printf("</p>"));

       // get rid of footnotes
       nfaP.or(Xml.GoofedElement("ce:footnote"),new Printf(""));
       // get rid of subtitles
       nfaP.or(Xml.GoofedElement("ce:subtitle"),new Printf(""));

       // get correspondence
       nfaP.or(Xml.GoofedElement("ce:correspondence"),get_cg_correspondence);

       // get rid of tables
       nfaP.or(Xml.GoofedElement("ce:table"),new Printf(""));
       // get rid of <ce:link
       nfaP.or("<ce:link locator=(.*/>)!",new Printf(""));

       // get rid of ce:monospace
       nfaP.or(Xml.STag("ce:monospace"),new Printf(""));
       nfaP.or(Xml.ETag("ce:monospace"),new Printf(""));

       // get rid of ce:textfn
       nfaP.or(Xml.GoofedElement("ce:textfn"),new Printf(""));
       
       // get rid of lists
       nfaP.or(Xml.STag("ce:list"),new Printf(""));
       nfaP.or(Xml.ETag("ce:list"),new Printf(""));
       nfaP.or(Xml.STag("ce:list-item"),new Printf(""));
       nfaP.or(Xml.ETag("ce:list-item"),new Printf(""));
       // get rid of display
       nfaP.or(Xml.STag("ce:display"),new Printf(""));
       nfaP.or(Xml.ETag("ce:display"),new Printf(""));
       nfaP.or(Xml.STag("ce:e-component"),new Printf(""));
       nfaP.or(Xml.ETag("ce:e-component"),new Printf(""));
       nfaP.or(Xml.STag("ce:caption"),new Printf(""));
       nfaP.or(Xml.ETag("ce:caption"),new Printf(""));
       // get rid of ref
       nfaP.or(Xml.STag("ce:cross-ref"),new Printf(""));
       nfaP.or(Xml.ETag("ce:cross-ref"),new Printf(""));
       // get rid of refs
       nfaP.or(Xml.STag("ce:cross-refs"),new Printf(""));
       nfaP.or(Xml.ETag("ce:cross-refs"),new Printf(""));
       // get rid of inter refs
       nfaP.or(Xml.STag("ce:inter-ref"),new Printf(""));
       nfaP.or(Xml.ETag("ce:inter-ref"),new Printf(""));

       nfaP.or(Xml.STag("ce:appendices"),new Printf(""));
       nfaP.or(Xml.ETag("ce:appendices"),new Printf(""));
       nfaP.or(Xml.STag("ce:formula"),new Printf(""));
       nfaP.or(Xml.ETag("ce:formula"),new Printf(""));
       nfaP.or(Xml.STag("ce:chem"),new Printf(""));
       nfaP.or(Xml.ETag("ce:chem"),new Printf(""));
       nfaP.or(Xml.STag("ce:displayed-quote"),new Printf(""));
       nfaP.or(Xml.ETag("ce:displayed-quote"),new Printf(""));
       nfaP.or(Xml.STag("ce:dochead"),new Printf(""));
       nfaP.or(Xml.ETag("ce:dochead"),new Printf(""));
       nfaP.or(Xml.STag("ce:enunciation"),new Printf(""));
       nfaP.or(Xml.ETag("ce:enunciation"),new Printf(""));
       nfaP.or(Xml.STag("ce:figure"),new Printf(""));
       nfaP.or(Xml.ETag("ce:figure"),new Printf(""));

       nfaP.or(Xml.GoofedElement("ce:miscellaneous"),new Printf(""));
       // As with the date patterns, ! stops each match at the first '>', so only the single tag is
       // dropped.
       nfaP.or("<ce:hsp (.*>)!",new Printf(""));
       nfaP.or("<ce:vsp (.*>)!",new Printf(""));
       nfaP.or("<ce:glyph (.*>)!",new Printf(""));

       nfaP.or(Xml.STag("ce:small-caps"),new Printf(""));
       nfaP.or(Xml.ETag("ce:small-caps"),new Printf(""));
       
       // The attribute part is limited to non-'>' characters, so the match cannot run past the end
       // of the tag.
       nfaP.or("<ce:float-anchor ([^>]+>)!",new Printf(""));
       nfaP.or(Xml.ETag("ce:float-anchor"),new Printf(""));
       
       // Now the subscript
       nfaP.or(Xml.STag("ce:inf"),new Printf("<sub>"));
       nfaP.or(Xml.ETag("ce:inf"),new Printf("</sub>"));

       // Within a tail run, the tail start tag is met before anything it contains, so an
       // acknowledgment inside that same tail is captured after get_tail_start has run.
       nfaP.or(Xml.GoofedElement("ce:acknowledgment"),get_acknowledgment);
       nfaP.or(Xml.STag("tail"),get_tail_start);
       nfaP.or(Xml.ETag("tail"),new Printf("</back>"));

       // take care of references
       nfaP.or(Xml.STag("ce:bibliography"),new Printf(""));
       nfaP.or(Xml.ETag("ce:bibliography"),new Printf(""));
       nfaP.or(Xml.GoofedElement("ce:bibliography-sec"),new Printf(""));
       nfaP.or(Xml.STag("ce:bib-reference"),get_bib_ref_start);
       nfaP.or(Xml.ETag("ce:bib-reference"),new Printf("</ref>"));

       // transfer authors
       nfaP.or(Xml.STag("ce:given-name"),new Printf("<given-names>"));
       nfaP.or(Xml.ETag("ce:given-name"),new Printf("</given-names>"));
       nfaP.or(Xml.STag("ce:surname"),new Printf("<surname>"));
       nfaP.or(Xml.ETag("ce:surname"),new Printf("</surname>"));

       // take care of issue data
       nfaP.or(Xml.STag("sb:pages"),new Printf(""));
       nfaP.or(Xml.ETag("sb:pages"),new Printf(""));
       // Page and author markup from the sb: namespace is mapped to the PMC page and contrib
       // elements.
       nfaP.or(Xml.STag("sb:first-page"),new Printf("<fpage>"));
       nfaP.or(Xml.ETag("sb:first-page"),new Printf("</fpage>"));
       nfaP.or(Xml.STag("sb:last-page"),new Printf("<lpage>"));
       nfaP.or(Xml.ETag("sb:last-page"),new Printf("</lpage>"));
       nfaP.or(Xml.STag("sb:authors"),new Printf("<contrib-group>"));
       nfaP.or(Xml.ETag("sb:authors"),new Printf("</contrib-group>"));
       nfaP.or(Xml.STag("sb:author"),new Printf("<contrib>"));
       nfaP.or(Xml.ETag("sb:author"),new Printf("</contrib>"));	

       nfaP.or(Xml.GoofedElement("mml:math"),new Printf(""));
       
       // UNMATCHED_COPY passes through any text and tags not listed above, so unknown markup stays
       // in the output as it is.
       dfaP=nfaP.compile(DfaRun.UNMATCHED_COPY);
       

       // put together the contributor group Elsevier to PMC converter

       Nfa nfaCG=new Nfa(Nfa.NOTHING);
       // corresponding author's affiliations
       nfaCG.or("<ce:affiliation>",new Printf("<aff>"));
       // The bare tag and the tag followed by a space are separate patterns. In the second case
       // only the name is renamed and the attributes after it are copied as they stand.
       nfaCG.or("<ce:affiliation ",new Printf("<aff "));
       nfaCG.or(Xml.ETag("ce:affiliation"),new Printf("</aff>"));
       nfaCG.or(Xml.STag("ce:sup"),new Printf(""));
       nfaCG.or(Xml.ETag("ce:sup"),new Printf(""));
       nfaCG.or(Xml.GoofedElement("ce:footnote"),new Printf(""));
       nfaCG.or(Xml.GoofedElement("ce:correspondence"),new Printf(""));

       nfaCG.or(Xml.STag("ce:text"),new Printf(""));
       nfaCG.or(Xml.ETag("ce:text"),new Printf(""));

       // corresponding author labels
       nfaCG.or(Xml.STag("ce:label"),new Printf(""));
       // The label end tag becomes a space, so the label is kept apart from the text that follows
       // it.
       nfaCG.or(Xml.ETag("ce:label"),new Printf(" "));
       nfaCG.or(Xml.STag("ce:textfn"),new Printf(""));
       nfaCG.or(Xml.ETag("ce:textfn"),new Printf(""));

       // corresponding author's given name
       nfaCG.or(Xml.GoofedElement("ce:given-name"),get_cg_given_name);
       // corresponding author's surname
       nfaCG.or(Xml.GoofedElement("ce:surname"),get_cg_surname);
       nfaCG.or(Xml.GoofedElement("ce:suffix"),new Printf(""));

       nfaCG.or("<ce:hsp (.*>)!",new Printf(""));
       
       nfaCG.or(Xml.GoofedElement("ce:cross-ref"),get_cg_cross_ref);

       nfaCG.or(Xml.GoofedElement("ce:e-address"),new Printf(""));
              
       nfaCG.or(Xml.STag("ce:author-group"),new Printf("<contrib-group>"));
       nfaCG.or(Xml.ETag("ce:author-group"),new Printf("</contrib-group>"));
       // Opens contrib and name. get_author_end writes the name parts and closes both when the
       // author ends.
       nfaCG.or(Xml.STag("ce:author"),new Printf("<contrib contrib-type=\"author\"><name>"));
       nfaCG.or(Xml.ETag("ce:author"),get_author_end);

       dfaCG=nfaCG.compile(DfaRun.UNMATCHED_COPY);
              
       // run filter
       
       DfaRun r=new DfaRun(dfa);
       // The compiled dfaP and dfaCG must be in place before this run, since callbacks invoked
       // during the filter use them.
       r.setIn(System.in);
       r.filter(System.out);

    }
}
