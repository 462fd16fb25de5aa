/*
 * Tallies, per year, the number of citations and abstracts and the characters of title and
 * abstract text, then prints a tab-separated table sorted by year. The year comes only from a Year
 * element inside DateCreated, which the context manager tracks. Its YearData becomes currentYear,
 * and later ArticleTitle and AbstractText elements add to currentYear. Text is therefore credited
 * to the most recent DateCreated year seen.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;

public class MedlineStatistics {
	class YearData {
		long size = 0L;
		long abstract_number = 0L;
		long citations = 0L;
	}
	private static YearData currentYear = null;
	private static HashMap<String, YearData> yd = null;
	
	private static AbstractFaAction get_year = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			String year = map.get(">");
			// Keeps one YearData per distinct year string.
			if (yd.containsKey(year)) currentYear = yd.get(year);
			else {
				currentYear = (new MedlineStatistics()).new YearData();
				yd.put(year, currentYear);
			}
			// Each DateCreated year counts as one citation.
			currentYear.citations++;
		}
	};

	private static AbstractFaAction get_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			currentYear.size += map.get(">").length();
		}
	};
	
	private static AbstractFaAction get_abstract = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			currentYear.size += map.get(">").length();
			// Each AbstractText element counts as one abstract, so a citation with several counts
			// once per element.
			currentYear.abstract_number++;
			
		}
	};
	
	public static void main(String[] args) 
	throws ReSyntaxException, CompileDfaException, IOException 
	{
		Dfa dfa = null;
		Nfa nfa = new Nfa(Nfa.NOTHING);
		ContextManager cmgr = new ContextManager(nfa);
		Context ctx = cmgr.addXml("DateCreated");
		nfa.or(Xml.GoofedElement("ArticleTitle"),get_title);
		nfa.or(Xml.GoofedElement("AbstractText"),get_abstract);
		nfa.or(Xml.GoofedElement("Year"),new IfContext().ifthen(ctx, get_year));
		dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

		yd = new HashMap<String, YearData>();
	
		DfaRun dfaRun = new DfaRun(dfa);
		// The context stack provider as clientData is what lets IfContext tell whether a Year is
		// inside DateCreated.
		dfaRun.clientData = ContextManager.createStackProvider();
		dfaRun.setIn(System.in);
		dfaRun.filter();
		
		ArrayList<Map.Entry<String, YearData>> list = 
			new ArrayList<Map.Entry<String, YearData>>(yd.entrySet()); 
		   
		Collections.sort(list, new Comparator<Map.Entry<String, YearData>>() 
		{ 
			public int compare(Map.Entry<String, YearData> e1,  
					Map.Entry<String, YearData> e2) { 
				// Years are compared as integers, so "999" sorts before "2000"; a non-numeric year
				// string throws NumberFormatException.
				return new Integer(e1.getKey()).compareTo(new Integer(e2.getKey())); 
			} 
		}); 
		 
		System.out.println("Year\tCitations\tAbstracts\tSize(KB)\tSize(B)");
		// Size(KB) uses integer division, so 1500 characters print as 1.
		for (Map.Entry<String, YearData> year: list)
			System.out.println(year.getKey()+"\t"+year.getValue().citations+
					"\t"+year.getValue().abstract_number+"\t"+
					(year.getValue().size/1024)+"\t"+
					year.getValue().size
				);
		
	}
}
