/*
 * Counts, for each entity id found in the XML on stdin, how many document groups mention it, split
 * by whether the group had abstract text, and prints a tab-separated table. The outer automaton
 * matches SENT elements, which start a group, and AbstractText elements. Both hand their text to
 * the inner automaton, whose action adds each entity id to the shared docSpecies set. Each SENT
 * match first adds the previous group's set to one of the two count maps, chosen by the
 * exist_abstract flag, then resets both. main must compile both automata before filtering, since
 * the actions read the static dfaSpecies.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

public class TermStatistics{
	
	/**
	 * Element name of the entities to collect, and below it the attribute holding their display
	 * name, both taken from the command line.
	 */
	private static String entity = null;
	private static String attribute = null;
        private static Dfa dfa = null;
        private static Dfa dfaSpecies = null;

	private static HashMap<String, Integer> titleOnlyCount = new HashMap<String, Integer>();
	private static HashMap<String, Integer> abstractCount = new HashMap<String, Integer>();
        /**
         * Entity ids of the current group; being a set, an id mentioned several times in one group
         * counts only once.
         */
        private static HashSet<String> docSpecies = new HashSet<String>();
	/**
	 * For each id the last name attribute seen wins.
	 */
	private static HashMap<String, String> entityNames = new HashMap<String, String>();
        private static boolean exist_abstract = false;

	// Collect the entity id of each match and remember its name attribute
	private static AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner){
			Map map = Xml.splitElement(yytext,start);
			docSpecies.add((String)map.get(">"));
			entityNames.put((String)map.get(">"),(String)map.get(attribute));
		}
	};
	
	private static AbstractFaAction get_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner){
			// A group that had an AbstractText counts toward abstractCount, otherwise toward
			// titleOnlyCount.
			if(exist_abstract){
				for(String species:docSpecies){
					if(abstractCount.containsKey(species))
						abstractCount.put(species,abstractCount.get(species) + 1);
					else
						abstractCount.put(species,1);
				}
			}
			else{
				for(String species:docSpecies){
					if(titleOnlyCount.containsKey(species))
						titleOnlyCount.put(species,titleOnlyCount.get(species) + 1);
					else
						titleOnlyCount.put(species,1);
				}
			}
			// The reset comes before scanning this SENT, so its entities open the new group; the
			// first SENT adds an empty set and counts nothing.
			exist_abstract = false;
			docSpecies = new HashSet<String>();
			try{
				DfaRun dfaRun = new DfaRun(dfaSpecies);
				// Only the side effects of the entity action matter; the filtered text is
				// discarded.
				dfaRun.filter(yytext.substring(start));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	private static AbstractFaAction get_abstract = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner){
			exist_abstract = true;
			try{
				DfaRun dfaRun = new DfaRun(dfaSpecies);
				dfaRun.filter(yytext.substring(start));
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	};

	public static void main(String argc[]) throws ReSyntaxException, CompileDfaException, IOException{
		
		entity = argc[0];
		attribute = argc[1];

		Nfa nfa = new Nfa(Nfa.NOTHING);  //match nothing
		nfa.or(Xml.GoofedElement("SENT"),get_title);
		nfa.or(Xml.GoofedElement("AbstractText"),get_abstract);
		dfa = nfa.compile(DfaRun.UNMATCHED_COPY); 

		Nfa nfaSpecies = new Nfa(Nfa.NOTHING);  //match nothing
		nfaSpecies.or(Xml.GoofedElement(entity),get_entity);
		dfaSpecies = nfaSpecies.compile(DfaRun.UNMATCHED_COPY); 

                DfaRun dfaRun = new DfaRun(dfa);
                dfaRun.setIn(System.in);
                dfaRun.filter();
		// No SENT follows the last group, so one extra call with an empty buffer adds it to the
		// counts; filtering the empty text adds no ids.
		get_title.invoke(new StringBuffer(), 0, dfaRun); // counts the last group

		HashSet<String> speciesList = new HashSet<String>(titleOnlyCount.keySet());
		speciesList.addAll(abstractCount.keySet());

		System.out.println("TC\tAC\tTotal\tId\tName");
		for(String species:speciesList){
			int tCount = 0;
			int aCount = 0;
			StringBuilder name = new StringBuilder();
			// An id seen in only one kind of group gets 0 for the other, so TC 2 with no abstract
			// hits prints 2, 0 and 2.
			if(titleOnlyCount.containsKey(species))
				tCount = titleOnlyCount.get(species);
			if(abstractCount.containsKey(species))
				aCount = abstractCount.get(species);
			if(entityNames.containsKey(species))
				name.append(entityNames.get(species));
			System.out.println(tCount+"\t"+aCount+"\t"+(tCount + aCount)+"\t"+species+"\t"+name);
		}
	}
}
