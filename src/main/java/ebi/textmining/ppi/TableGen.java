/*
 * Builds, for each Medline citation, a table of protein pairs linked by an interaction verb. main
 * copies the input through and hands each fragment of two NP_P phrases around a z:vppi verb to
 * filter. filter reruns the fragment through an inner automaton that files uniprot terms under the
 * first or second phrase and records the verb's forms, keeping a Triple when both phrases have
 * terms. sentId sets the sentence id for later triples, and generate writes out and clears them.
 */
package ebi.textmining.ppi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.CharSequenceCharSource;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.FaAction;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.ContextStackProvider;
import monq.jfa.ctx.IfContext;

/**
 * Generates a hit pair table from sentence fragments containing
 * protein-protein interactions.
 */
public class TableGen implements ContextStackProvider { 
 private String sid, sf, bf;
 private int npp=0;
 /**
  * Terms of the first and second NP_P, mapping ids to term text; they are replaced after each
  * fragment because stored Triples keep the old maps.
  */
 private Map[] proteins = new HashMap[2];
 private String currentSID;
 private List triples = new ArrayList();
 private List stack = new ArrayList();
 public List getStack(){return stack;}
  
 private Map m = new HashMap();
 DfaRun rFilter = null;
 StringBuffer devnull = new StringBuffer();
 // set to true if System property "PPImarkup" equals "1"
 // in this case, we do only the PPI markup
 private boolean markupOnly = false;
 
  public TableGen() {
    // ppi markup only or full verb-specific markup?
	if("1".equals(System.getProperty("PPImarkup"))) {  
      markupOnly = true;
      // Returning here leaves rFilter and the protein maps unset, which works only because filter
      // and generate check markupOnly first.
      return;  
    }
    for (int i=0;i<proteins.length;++i) proteins[i]=new HashMap();
    Dfa dfa;
    try {
      Nfa nfa = new Nfa(Nfa.NOTHING);
      ContextManager mgr = new ContextManager(nfa);
      Context verbCtx = mgr.addXml("z:vppi");
      // Uniprot terms count anywhere in the fragment, but sur and lem count only inside z:vppi, so
      // the forms come from the verb alone; each NP_P start tag bumps npp so addUniprot knows
      // which phrase it is in.
      nfa.or(Xml.GoofedElement("z:uniprot"),addUniprot)
        .or(Xml.GoofedElement("sur"),new IfContext(verbCtx,addSf))
        .or(Xml.GoofedElement("lem"),new IfContext(verbCtx,addBf))
        .or(Xml.STag("NP_P"), new AbstractFaAction() {
               public void invoke(StringBuffer yytext, int start, DfaRun r) {npp++;}
             });
     // UNMATCHED_DROP discards all other text, since this run only collects state and its output
     // goes to devnull.
     dfa=nfa.compile(DfaRun.UNMATCHED_DROP);
  } catch (ReSyntaxException ero) {
   throw new Error("impossible",ero);
  } catch (CompileDfaException cde) {
   throw new Error("impossible",cde);
  }
  rFilter = new DfaRun(dfa);
  rFilter.clientData = this;
 }
 /**
  * Starts parsing from start. 
  */
  public void filter(StringBuffer in,int start) throws CallbackException {
    if(markupOnly) {
      in.insert(start,"<PPI>");
      in.append("</PPI>");
      return;
    }
	rFilter.setIn(new CharSequenceCharSource(in,start));
	try{
	 rFilter.filter(devnull);
	} catch (IOException ex) {
         throw new CallbackException("match contains unexpected elements",ex);
	}
	devnull.setLength(0);
	if(proteins[0].size()*proteins[1].size()>0) {
	    triples.add(new Triple(proteins[0],proteins[1],sf,bf,sid));
     	}
	// This reset is needed because addSf and addBf reject a second value, and addUniprot rejects a
	// third NP_P, within one fragment.
	npp=0; sf=null; bf=null; proteins[0] = new HashMap(); proteins[1] = new HashMap();
 }
 
 public void sentId(StringBuffer in,int start) {
  Xml.splitElement(m,in,start);
  sid = (String)m.get("sid");
 }
 
 /**
  * Filters stdin to stdout: each SENT start tag goes to SentIdProxy, each fragment of an NP_P
  * element, a z:vppi element and a second NP_P (within one sentence) to FetchAction, and the hit
  * pair table is put in front of each </MedlineCitation>.
  */
 public static void main(String[] args) throws Exception {
  // gap cannot cross a tag beginning <N, </N or </S, so a match cannot run past another NP_P or
  // the end of the sentence.
  String gap = "([^<]|<[^N/]|</[^NS])*", np = "<NP_P[^>]*>"+gap+"</NP_P>";
  Nfa nfa = new Nfa(Nfa.NOTHING);
  nfa.or(Xml.STag("SENT"), new SentIdProxy())
    .or(np+gap+"<z:vppi[^>]*>"+gap+"</z:vppi>"+gap+np, new FetchAction())
    .or(Xml.ETag("MedlineCitation"), new TableGenProxy());
  DfaRun r = new DfaRun(nfa.compile(DfaRun.UNMATCHED_COPY));
  r.clientData = new TableGen();
  r.setIn(System.in);
  r.filter(System.out);
 }

 /**
  * Groups triples by sentence id, opening a new sent element whenever the id differs from the
  * previous triple's. It writes one hp row for every pair of ids across the two phrases: two ids
  * and three ids give six rows that share the same verb.
  */
 public void generate(StringBuffer out) {
  if(markupOnly) return;
  String sid = null;
  out.append("<hitPairTable method=\"ppi\">\n");
  for(int i=0,l=triples.size(),l0,l1;i<l;++i) {
   Triple t = (Triple)triples.get(i);
   if(!t.sid.equals(sid)) {
   	if(sid!=null) out.append("</sent>\n");
    sid=t.sid;
    out.append("<sent sid=\"").append(sid).append("\">\n");
   }
   String[] p0,p1;
   Map mp;
   mp = t.p0;
   p0 = (String[])mp.keySet().toArray(new String[l0=mp.size()]);
   mp = t.p1;
   p1 = (String[])mp.keySet().toArray(new String[l1=mp.size()]);
   for(int i0=0;i0<l0;++i0)
    for(int i1=0;i1<l1;++i1)
     out.append("<hp><h1>").append(p0[i0])
        .append("</h1><h2>").append(p1[i1])
        .append("</h2><verb>").append(t.bf)
        .append("</verb></hp>\n");
  }
  if(sid!=null) out.append("</sent>\n");
  out.append("</hitPairTable>\n");
  triples.clear();
 }
 
 private static final class Triple {
  public Triple(Map p0,Map p1,String sf,String bf,String sid) {
    this.p0=p0; this.p1=p1; this.sf = sf; this.bf=bf; this.sid=sid;
  }
  public Map p0,p1;
  public String sf,bf,sid;
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Triple[").append(p0).append(", ").append(p1)
      .append(", sf=").append(sf).append(", bf=").append(bf)
      .append(" -> sid=").append(sid).append(']');
    return sb.toString();
  }
 }
 
 private FaAction addSf = new AbstractFaAction() {
  public void invoke(StringBuffer yytext, int start, DfaRun r) throws CallbackException {
   if(sf!=null) throw new CallbackException("found 2nd sf");
   Xml.splitElement(m,yytext,start);
   sf=(String)m.get(">");
  }
 };
 private FaAction addBf = new AbstractFaAction() {
  public void invoke(StringBuffer yytext, int start, DfaRun r) throws CallbackException {
   if(bf!=null) throw new CallbackException("found 2nd bf");
   Xml.splitElement(m,yytext,start);
   bf=(String)m.get(">");
  }
 };
 
 private FaAction addUniprot = new AbstractFaAction() {
  public void invoke(StringBuffer yytext, int start, DfaRun r) throws CallbackException {
   // Refusing a third NP_P keeps proteins[npp-1] within the two maps.
   if(TableGen.this.npp>=3) throw new CallbackException("found 3rd NP_P");
   m.clear();
   Xml.splitElement(m,yytext,start);
   if(!isTerm(m)) return;
   String name=(String)m.get(">"), ids=(String)m.get("ids");
   proteins[npp-1].put(ids,name);
  }
 };
 /**
  * A positive abbrscore accepts the term, and a zero or negative one rejects it whatever fb says.
  * Without abbrscore, the term is accepted when fb is missing or below 160: fb="200" rejects and
  * fb="40" accepts.
  */
 public static boolean isTerm(Map m) {
  String abbrScore = (String)m.get("abbrscore");
  if(abbrScore!=null) {
   double score = Double.parseDouble(abbrScore);
   if(score>0) return true;
   return false;
  }
  String fb = (String)m.get("fb");
  if(fb==null || Integer.parseInt(fb)<160) return true;
  return false;
 }
}
