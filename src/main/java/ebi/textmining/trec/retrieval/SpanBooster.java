/*
 * Rescores retrieved spans read from standard input by how well their concept annotations match
 * those of the query, writing the stream to standard output with only score values changed. When
 * an OriginalQuery element is seen, the opening "<z:" tags in its content become the shared static
 * query vector. Each later spanTREC element has its own "<z:" tags collected and compared against
 * that vector, and the score attribute is rewritten in place. The query element must precede the
 * spans, since a span seen before any query finds the vector null and keeps its score.
 */
package ebi.textmining.trec.retrieval;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class SpanBooster  
{
	private static Dfa spanDfa=null;
	private static Dfa annotationDfa=null;
	private static ArrayList<String> queryVector=null;
	
	/**
	 * Appends the matched tag text to the list in the run's clientData; callers must set that list
	 * before filtering.
	 */
	private static AbstractFaAction extract_annotation = new AbstractFaAction (){
		public void invoke (StringBuffer yytext,int start,DfaRun runner) {
			((ArrayList<String>)runner.clientData).add(yytext.substring(start));
		}
	};
	
	private static AbstractFaAction get_query = new AbstractFaAction (){
		public void invoke (StringBuffer yytext,int start,DfaRun runner) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			try {
				// On failure the previous query vector stays in place.
				DfaRun dfaRunQ=new DfaRun(annotationDfa);
				dfaRunQ.clientData=new ArrayList<String>();	
				dfaRunQ.filter(map.get(">"));
				
				queryVector=(ArrayList<String>)dfaRunQ.clientData;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};	

	
	/**
	 * For example, score 0.5, size 1000 and 2 of 4 query tags matched give 0.5 + 0.2 * (0.5 /
	 * 1000) = 0.5001.
	 */
	private static AbstractFaAction boost_span = new AbstractFaAction (){
		public void invoke (StringBuffer yytext,int start,DfaRun runner) {
			
			Map<String,String> map = Xml.splitElement(yytext, start);

			double score=Double.valueOf(map.get("score"));
			double length=Double.valueOf(map.get("size"));
			
			double finalScore=1*score;
		
			try {
				
				DfaRun dfaRun=new DfaRun(annotationDfa);
				dfaRun.clientData=new ArrayList<String>();
				dfaRun.filter(map.get(">"));
				
				// If the annotation pass or estimateBoost throws, finalScore stays the original
				// score.
				finalScore+=0.2*(estimateBoost(queryVector,(ArrayList<String>)dfaRun.clientData)/length);

				
			
			} catch (Exception e) {
				e.printStackTrace();
			}

			// replace the value of the score attribute with the boosted score
			int sstart=yytext.indexOf("score=",start)+7;
			// The +7 skips the six characters of score= and the opening quote, so the value runs
			// up to the closing quote.
			int ssend=yytext.indexOf("\"",sstart);
			yytext.delete(sstart, ssend);
			yytext.insert(sstart, finalScore);
		}
	};
	
	static {
		try {
			Nfa n = new Nfa(Nfa.NOTHING);
			n.or(Xml.GoofedElement("spanTREC"),boost_span);
			n.or(Xml.GoofedElement("OriginalQuery"),get_query);
			spanDfa = n.compile(DfaRun.UNMATCHED_COPY);			
			
			// Only "<z:" tags are kept; all other text is dropped by UNMATCHED_DROP.
			Nfa n1 = new Nfa(Nfa.NOTHING);
			n1.or("<z:([^>]+>)!",extract_annotation);
			annotationDfa = n1.compile(DfaRun.UNMATCHED_DROP);
			
			Nfa n2 = new Nfa(Nfa.NOTHING);
			n2.or("<z:([^>]+>)!",extract_annotation);
			annotationDfa = n1.compile(DfaRun.UNMATCHED_DROP);
			
		} catch (Exception e) {
			throw new Error("SpanBooster error!", e);
		}
	}
	
	
	/**
	 * The ids and type branches count a query tag at most once. The treeNumber branch counts once
	 * per matching span tag, so the ratio can exceed 1. An empty queryTags gives 0.
	 */
	private static double estimateBoost(ArrayList<String> queryTags,ArrayList<String> spanTags){
		
		int count=0;
		for(String tag:queryTags){
			Map<String,String> map = Xml.splitElement(new StringBuffer(tag), 0);
			// Non-z:type tags match a span tag sharing at least one comma-separated id; both tags
			// need an ids attribute, else this throws and the span keeps its score.
			if(!map.get("<").equals("z:type")){
				ArrayList<String> aux=new ArrayList<String>(Arrays.asList(map.get("ids").split(",")));
				for(String tag2:spanTags){
					map = Xml.splitElement(new StringBuffer(tag2), 0);
					ArrayList<String> aux2=new ArrayList<String>(Arrays.asList(map.get("ids").split(",")));
					// removeAll reports whether anything was removed, so query ids "D1,D2" and
					// span ids "D2,D9" count one match.
					if(aux2.removeAll(aux)){
						++count;
						System.err.println("BOOST222222222222222"+tag+"/"+tag2+" "+count);
						break;
					}
				}
			}else if(map.containsKey("type")){
				String type=map.get("type");
				for(String tag2:spanTags){
					map = Xml.splitElement(new StringBuffer(tag2), 0);
					if(map.get("<").equals(type)){
						if(!map.get("<").equals("z:go")){
							++count;
							System.err.println("BOOST11111111111111"+tag2);
							break;
						}else{
							if(map.containsKey("onto")&&map.get("onto").equals("molecular_function")){
								++count;
								System.err.println("BOOST11111111111111"+tag2);
								break;
							}
						}
					}
				}
			}else if(map.containsKey("treeNumber")){
				ArrayList<String> aux=new ArrayList<String>(Arrays.asList(map.get("treeNumber").split(",")));
				for(String tag2:spanTags){
					map = Xml.splitElement(new StringBuffer(tag2), 0);
					if(map.containsKey("treeNumber")){
						ArrayList<String> aux2=new ArrayList<String>(Arrays.asList(map.get("treeNumber").split(",")));
						for(String tn:aux){
							boolean tnb=false;
							for(String tn2:aux2){
								if(tn2.startsWith(tn)){
									tnb=true;
									break;
								}
							}
							if(tnb){
								++count;
								System.err.println("BOOST33333333333333"+tag2);
								// Leaves only the loop over query tree numbers, so the next span
								// tag can count again.
								break;
							}
						}
					}
				}
			}
		}
		return queryTags.isEmpty() ? 0.0 : ((double)count)/((double)queryTags.size());
	}
	
	/**
	 * Streams standard input through the span DFA to standard output.
	 */
	public static void main(String[] args) throws IOException{
		DfaRun dfaRun = new DfaRun(spanDfa);
		dfaRun.setIn(System.in);
		dfaRun.filter(System.out);
	}
	

}
