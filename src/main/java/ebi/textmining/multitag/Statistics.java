/*
 * Tallies how often semantic groups, ids or semantic types fall on entities that were agreed or
 * disagreed on, and prints totals and the top 100 keys of each kind. getStatistics picks one of
 * three counting methods. Each fills the two maps passed in and prints the overall totals first.
 * getStatistics then sorts each map by count, highest first, and prints one row per key with a
 * label from IeXMLAlignment or, for ids, the terms seen with that id.
 */
package ebi.textmining.multitag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Statistics {

	/**
	 * Orders entries by descending absolute count: counts 5 and 3 give 3 - 5 = -2, so 5 comes
	 * first. It is an inner class, hence the new Statistics() instance at each sort.
	 */
	private class CountComparer implements
			java.util.Comparator<java.util.Map.Entry<String, Integer>> {

		@Override
		public int compare(java.util.Map.Entry<String, Integer> obj1,
				java.util.Map.Entry<String, Integer> obj2) {
			int i1 = obj1.getValue().intValue();
			int i2 = obj2.getValue().intValue();
			return (Math.abs(i2) - Math.abs(i1));
		}

	}

	/**
	 * comparison is "grp", "id" or "type"; any other value prints only the headers. An entity
	 * agrees when its agree set has at least agreement members. entity "entity" uses the
	 * sentence's entities; any other value uses the entity of each token, which agrees when the
	 * token's agreement count (agreeing pairs) plus one reaches agreement.
	 */
	public static void getStatistics(HashMap<String, Sentence> set,
			int agreement, String comparison, String entity) {
		HashMap<String, Integer> agreementMap = new HashMap<String, Integer>();
		HashMap<String, Integer> disagreementMap = new HashMap<String, Integer>();
		// Filled only in id mode; the other modes leave it null and never read it.
		HashMap<String, Set<String>> id_term = null;

		if (comparison.equals("grp")) {
			countGroup(set, agreement, agreementMap, disagreementMap, entity);
		} else if (comparison.equals("id")) {
			id_term = countId(set, agreement, agreementMap, disagreementMap,
					entity);
		} else if (comparison.equals("type")) {
			countType(set, agreement, agreementMap, disagreementMap, entity);
		}

		// agreement
		System.out.println("Agreement");
		ArrayList<Map.Entry<String, Integer>> set1 = new ArrayList<Map.Entry<String, Integer>>(
				agreementMap.entrySet());
		// Keys with equal counts come out in the HashMap's iteration order, which is unspecified.
		Collections.sort(set1, (new Statistics()).new CountComparer());
		int i = 0;
		for (Map.Entry<String, Integer> type : set1) {

			if (i == 100)
				break;

			if (comparison.equals("grp")) {
				System.out.println(comparison + ":\t" + type.getValue() + "\t"
						+ type.getKey() + "\t"
						+ IeXMLAlignment.semanticGroups.get(type.getKey()));
			} else if (comparison.equals("id")) {
				StringBuilder term = new StringBuilder();
				for (String string : id_term.get(type.getKey())) {
					term.append("|").append(string);
				}
				// Terms are joined as |a|b. Cutting to 51 characters and then dropping the leading
				// | leaves at most 50 characters, e.g. |BRCA1|breast cancer 1 prints as
				// BRCA1|breast cancer 1.
				if (term.length() > 51)
					term.setLength(51);
				System.out.println(comparison + ":\t" + type.getValue() + "\t"
						+ type.getKey() + "\t" + term.substring(1));
			} else if (comparison.equals("type")) {
				System.out.println(comparison + ":\t" + type.getValue() + "\t"
						+ type.getKey() + "\t"
						+ IeXMLAlignment.semanticTypes.get(type.getKey()));
			}
			i++;
		}

		// disagreement
		set1.clear();
		set1.addAll(disagreementMap.entrySet());
		Collections.sort(set1, (new Statistics()).new CountComparer());
		i = 0;
		System.out.println("Disagreement");
		for (Map.Entry<String, Integer> type : set1) {

			if (i == 100)
				break;

			if (comparison.equals("grp")) {
				System.out.println(comparison + ":\t" + type.getValue() + "\t"
						+ type.getKey() + "\t"
						+ IeXMLAlignment.semanticGroups.get(type.getKey()));
			} else if (comparison.equals("id")) {
				StringBuilder term = new StringBuilder();
				for (String string : id_term.get(type.getKey())) {
					term.append("|").append(string);
				}
				if (term.length() > 51)
					term.setLength(51);
				System.out.println(comparison + ":\t" + type.getValue() + "\t"
						+ type.getKey() + "\t" + term.substring(1));
			} else if (comparison.equals("type")) {
				System.out.println(comparison + ":\t" + type.getValue() + "\t"
						+ type.getKey() + "\t"
						+ IeXMLAlignment.semanticTypes.get(type.getKey()));
			}
			i++;
		}

	}

	private static void countGroup(HashMap<String, Sentence> set,
			int agreement, HashMap<String, Integer> agreementMap,
			HashMap<String, Integer> disagreementMap, String entity) {
		int nAgreement = 0;
		int nDisagreement = 0;
		for (Sentence s : set.values()) {
			ArrayList<Entity> eList = null;
			// In token mode the entity list is built from the tokens in order, so index k in the
			// loop below points at the token that supplied entity e; in entity mode k is not used.
			if (!entity.equals("entity")) {
				eList = new ArrayList<Entity>();
				for (Token t : s.getTokens()) {
					eList.add(t.getEntity());
				}
			} else {
				eList = s.getEntities();
			}
			int k = 0;
			for (Entity e : eList) {
				// Token example: agreementCount 2 plus 1 is 3, which meets agreement 3 and counts
				// as agreement; an agreementCount of 1 would count as disagreement.
				if ((entity.equals("entity") ? e.getAgreeSet().size() : s.getTokens().get(k++).getAgreementCount() + 1) >= agreement) {
					// Every semantic group of the entity is counted, so an entity with two groups
					// adds two to the totals, and one with none adds nothing.
					for (String sg : e.getSemanticGroups()) {
						nAgreement++;
						if (agreementMap.containsKey(sg)) {
							agreementMap.put(sg, agreementMap.get(sg) + 1);
						} else {
							agreementMap.put(sg, 1);
						}
					}
				} else {
					for (String sg : e.getSemanticGroups()) {
						nDisagreement++;
						if (disagreementMap.containsKey(sg)) {
							disagreementMap.put(sg, disagreementMap.get(sg) + 1);
						} else {
							disagreementMap.put(sg, 1);
						}
					}
				}
			}
		}
		// Printed before getStatistics prints its Agreement header.
		System.out.println("Total " + (nAgreement + nDisagreement)
				+ " agreement " + nAgreement + " disagreement " + nDisagreement);

	}

	private static HashMap<String, Set<String>> countId(
			HashMap<String, Sentence> set, int agreement,
			HashMap<String, Integer> agreementMap,
			HashMap<String, Integer> disagreementMap, String entity) {
		int nAgreement = 0;
		int nDisagreement = 0;
		HashMap<String, Set<String>> id_term = new HashMap<String, Set<String>>();
		for (Sentence s : set.values()) {
			ArrayList<Entity> eList = null;
			if (!entity.equals("entity")) {
				eList = new ArrayList<Entity>();
				for (Token t : s.getTokens()) {
					eList.add(t.getEntity());
				}
			} else {
				eList = s.getEntities();
			}
			int k = 0;
			for (Entity e : eList) {
				// Every distinct text seen with an id is recorded, whatever the agreement, for the
				// term column printed in id mode.
				if (id_term.containsKey(e.getKSId())) {
					id_term.get(e.getKSId()).add(e.getText());
				} else {
					HashSet<String> setTerm = new HashSet<String>();
					setTerm.add(e.getText());
					id_term.put(e.getKSId(), setTerm);
				}

				if ((entity.equals("entity") ? e.getAgreeSet().size() : s.getTokens().get(k++).getAgreementCount() + 1) >= agreement) {
					// Unlike the group and type counts, each entity counts once here.
					nAgreement++;
					if (agreementMap.containsKey(e.getKSId())) {
						agreementMap.put(e.getKSId(),
								agreementMap.get(e.getKSId()) + 1);
					} else {
						agreementMap.put(e.getKSId(), 1);
					}
				} else {
					nDisagreement++;
					if (disagreementMap.containsKey(e.getKSId())) {
						disagreementMap.put(e.getKSId(),
								disagreementMap.get(e.getKSId()) + 1);
					} else {
						disagreementMap.put(e.getKSId(), 1);
					}
				}
			}
		}
		System.out.println("Total " + (nAgreement + nDisagreement)
				+ " agreement " + nAgreement + " disagreement " + nDisagreement);
		return id_term;
	}

	private static void countType(HashMap<String, Sentence> set,
			int agreement, HashMap<String, Integer> agreementMap,
			HashMap<String, Integer> disagreementMap, String entity) {
		int nAgreement = 0;
		int nDisagreement = 0;
		for (Sentence s : set.values()) {
			ArrayList<Entity> eList = null;
			if (!entity.equals("entity")) {
				eList = new ArrayList<Entity>();
				for (Token t : s.getTokens()) {
					eList.add(t.getEntity());
				}
			} else {
				eList = s.getEntities();
			}
			int k = 0;
			for (Entity e : eList) {
				if ((entity.equals("entity") ? e.getAgreeSet().size() : s.getTokens().get(k++).getAgreementCount() + 1) >= agreement) {
					// Entities with no semantic types array are skipped and add to neither total.
					if (e.getSemanticTypesArray() != null) {
						for (String st : e.getSemanticTypesArray()) {
							nAgreement++;
							if (agreementMap.containsKey(st)) {
								agreementMap.put(st, agreementMap.get(st) + 1);
							} else {
								agreementMap.put(st, 1);
							}
						}
					}
				} else {
					if (e.getSemanticTypesArray() != null) {
						for (String st : e.getSemanticTypesArray()) {
							nDisagreement++;
							if (disagreementMap.containsKey(st)) {
								disagreementMap.put(st,
										disagreementMap.get(st) + 1);
							} else {
								disagreementMap.put(st, 1);
							}
						}
					}
				}
			}
		}
		System.out.println("Total " + (nAgreement + nDisagreement)
				+ " agreement " + nAgreement + " disagreement " + nDisagreement);

	}

}
