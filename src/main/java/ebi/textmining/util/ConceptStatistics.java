/*
 * Counts, for each entity id, how many text units mention it, split by whether the unit had an
 * abstract. Every SENT or s element starts a new unit: get_title first counts the ids collected
 * for the previous unit, then collects its own. get_abstract marks the current unit as having an
 * AbstractText and adds the ids found there. A final get_title call after filtering counts the
 * last unit. The table then gives, per id, the title-only count, the with-abstract count, their
 * total and the names seen for that id.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.ArrayList;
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

public class ConceptStatistics {

	private static String entity = null;

	private static String attribute = null;

	private static String separator = null;

	private static Dfa dfa = null;

	private static Dfa dfaSpecies = null;

	/**
	 * Per id, the number of units without an AbstractText in which it appeared.
	 */
	private static HashMap<String, Integer> titleOnlyCount = new HashMap<String, Integer>();

	/**
	 * Per id, the number of units with an AbstractText in which it appeared.
	 */
	private static HashMap<String, Integer> abstractCount = new HashMap<String, Integer>();

	/**
	 * Ids of the current unit; being a set, an id adds at most 1 per unit however often it
	 * appears.
	 */
	private static HashSet<String> docSpecies = new HashSet<String>();

	/**
	 * Distinct names per id in first-seen order; the contains check keeps out duplicates.
	 */
	private static HashMap<String, ArrayList<String>> entityNames = new HashMap<String, ArrayList<String>>();

	/**
	 * Set by get_abstract and cleared when a new unit starts; it picks which map the unit is
	 * counted in.
	 */
	private static boolean exist_abstract = false;

	private static AbstractFaAction get_entity = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			Map map = Xml.splitElement(yytext, start);
			// Each id goes into both docSpecies and entityNames, so every counted id also has at
			// least one name.
			String ids[] = ((String) map.get(attribute)).split(separator);
			for (int i = 0; i < ids.length; i++) {
				docSpecies.add(ids[i]);
				if (entityNames.containsKey(ids[i])) {
					if (!entityNames.get(ids[i]).contains(
							(String) map.get(">")))
						entityNames.get(ids[i]).add((String) map.get(">"));
				} else {
					ArrayList<String> vector_names = new ArrayList<String>();
					vector_names.add((String) map.get(">"));
					entityNames.put(ids[i], vector_names);
				}
			}
		}
	};

	// Counts the species of the previous unit, then collects those of this one
	private static AbstractFaAction get_title = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// A unit whose sentence and abstract both mention id 9606 adds 1 to abstractCount for
			// 9606, not 2. On the first call docSpecies is empty, so nothing is counted.
			if (exist_abstract) {
				for (String species : docSpecies) {
					if (abstractCount.containsKey(species))
						abstractCount.put(species,
								abstractCount.get(species) + 1);
					else
						abstractCount.put(species, 1);
				}
			} else {
				for (String species : docSpecies) {
					if (titleOnlyCount.containsKey(species))
						titleOnlyCount.put(species,
								titleOnlyCount.get(species) + 1);
					else
						titleOnlyCount.put(species, 1);
				}
			}
			// The reset comes before the scan, so the ids in this element belong to the new unit.
			exist_abstract = false;
			docSpecies = new HashSet<String>();
			try {
				DfaRun dfaRun = new DfaRun(dfaSpecies);
				dfaRun.filter(yytext.substring(start));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private static AbstractFaAction get_abstract = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner) {
			// The ids found here join the current unit, and the unit is later counted as one with
			// an abstract.
			exist_abstract = true;
			try {
				DfaRun dfaRun = new DfaRun(dfaSpecies);
				dfaRun.filter(yytext.substring(start));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public static void main(String[] args) throws ReSyntaxException,
			CompileDfaException, IOException {
		entity = args[0];
		attribute = args[1];
		separator = args[2];

		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.GoofedElement("SENT"), get_title);
		nfa.or(Xml.GoofedElement("s"), get_title);
		nfa.or(Xml.GoofedElement("AbstractText"), get_abstract);
		dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

		Nfa nfaSpecies = new Nfa(Nfa.NOTHING);
		nfaSpecies.or(Xml.GoofedElement(entity), get_entity);
		dfaSpecies = nfaSpecies.compile(DfaRun.UNMATCHED_COPY);

		DfaRun dfaRun = new DfaRun(dfa);
		dfaRun.setIn(System.in);
		dfaRun.filter();
		get_title.invoke(new StringBuffer(), 0, dfaRun); // counts the last unit

		// Ids from both maps, since an id may appear in only one of them.
		HashSet<String> speciesList = new HashSet<String>(titleOnlyCount
				.keySet());
		speciesList.addAll(abstractCount.keySet());
		System.out.println("TC\tAC\tTotal\tId\tName");
		for (String species : speciesList) {
			int tCount = 0;
			int aCount = 0;
			StringBuilder name = new StringBuilder();
			if (titleOnlyCount.containsKey(species))
				tCount = titleOnlyCount.get(species);

			if (abstractCount.containsKey(species))
				aCount = abstractCount.get(species);

			if (entityNames.containsKey(species)) {
				for (String term : entityNames.get(species))
					name.append("|").append(term);
			}

			// substring(1) drops the leading |. The name is never empty here, because every
			// counted id was added to entityNames.
			System.out.println(tCount + "\t" + aCount + "\t" + (tCount + aCount) + "\t" + species + "\t"
					+ name.substring(1));
		}
	}
}
