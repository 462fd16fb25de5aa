package ebi.textmining.multitag;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import monq.clifj.Commandline;
import monq.clifj.CommandlineException;
import monq.clifj.Option;

/**
 * Class that aligns and creates the superset
 *
 * @See SuperSetFactory
 */
public class IeXMLAlignment{
	/**
	 * Implements the comparison
	 */
	private class CountComparer implements java.util.Comparator<Entry<String, Integer>>{

		/**
		 * Compare objects by the absolute value of their counts, in descending order
		 * @param obj1 object 1
		 * @param obj2 object 2
		 * @return positive if the count of obj2 is larger than the count of obj1
		 */
		@Override
		public int compare(Entry<String, Integer> obj1, Entry<String, Integer> obj2) {
			int value1 = obj1.getValue();
			int value2 = obj2.getValue();
			// Sorts by the magnitude of the count, largest first. Collections.sort is stable, so
			// equal counts keep the map's iteration order.
			return Math.abs(value2) - Math.abs(value1);
		}
	}

	/**
	 * Alignment modes chosen with -a; exact is the default.
	 */
	public static final int alignment_exact = 0;
	public static final int alignment_nested = 1;
	public static final int alignment_any = 2;

	/**
	 * Map that contains the SemanticTypes and SemanticGroups 
	 */
	public static HashMap<String, String> semanticTypes = new HashMap<String, String>();
	public static HashMap<String, String> semanticGroups = new HashMap<String, String>();
	public static HashMap<String, String> semanticTypesGroups = new HashMap<String, String>();

	private static HashMap<String, Sentence>[] windowEntities = null;
	private static boolean check_id = false;
	private static boolean normalize_window = false;
	private static int alignment_type = alignment_exact;

	static{
		try(BufferedReader reader = new BufferedReader(new FileReader("/nas/research/textmining/jdoe/mtc/SemGroups.txt"))){
			String line = null;
			while((line = reader.readLine()) != null){
				// Each line is pipe-separated; fields 0 and 2 are lowercased as lookup keys, and
				// fields 1 and 3 are the texts printed beside them. split takes a regex, hence the
				// escaped bar.
				String []lineArray = line.split("\\|");
				semanticTypes.put(lineArray[2].toLowerCase(), lineArray[3]);
				semanticTypesGroups.put(lineArray[2].toLowerCase(), lineArray[0].toLowerCase());
				semanticGroups.put(lineArray[0].toLowerCase(), lineArray[1]);
			}
		}
		catch(Exception e){
			// Any failure, including a line with fewer than four fields, stops loading at that
			// point; the maps keep what was read and the class still initializes.
			e.printStackTrace();
		}
	}

	/**
	 * Counts the entities in an alignment
	 * @param entities The entities to count
	 */
	private static void count(ArrayList<Entity> entities){
		// Tallies groups, types and ids, then prints each table by count. An entity with types has
		// its groups counted through the type table only, not from its own group list.
		HashMap<String, Integer> types_count = new HashMap<String, Integer>();
		HashMap<String, Integer> id_count = new HashMap<String, Integer>();
		HashMap<String, Set<String>> id_term = new HashMap<String, Set<String>>();
		HashMap<String, Set<String>> id_group = new HashMap<String, Set<String>>();
		HashMap<String, Set<String>> id_group_dis = new HashMap<String, Set<String>>();
		HashMap<String, Integer> group_count = new HashMap<String, Integer>();

		Iterator<Entity> iterator = entities.iterator();
		while(iterator.hasNext()){
			Entity e = iterator.next();

			if(e.getSemanticTypes() != null){
				String[] list = e.getSemanticTypes().split(",");
				for(int i = 0; i < list.length; i++){
					if(types_count.containsKey(list[i])){
						types_count.put(list[i], types_count.get(list[i]) + 1);
					}
					else
						types_count.put(list[i], 1);

					// A type absent from the group table yields a null group, which HashMap
					// accepts as a key, so such types are tallied and printed under "null".
					String typeGroup = semanticTypesGroups.get(list[i]);
					if(group_count.containsKey(typeGroup))
						group_count.put(typeGroup, group_count.get(typeGroup) + 1);
					else
						group_count.put(typeGroup, 1);
				}
			}
			else{
				Iterator<String> iteratorGroup = e.getSemanticGroups().iterator();
				while(iteratorGroup.hasNext()){
					String group = iteratorGroup.next();
					if(group_count.containsKey(group))
						group_count.put(group, group_count.get(group) + 1);
					else
						group_count.put(group, 1);
				}
			}

			if(id_term.containsKey(e.getKSId()))
				id_term.get(e.getKSId()).add(e.getText());
			else{
				HashSet<String> setTerm = new HashSet<String>();
				setTerm.add(e.getText());
				id_term.put(e.getKSId(), setTerm);
			}

			if(id_group.containsKey(e.getKSId()))
				id_group.get(e.getKSId()).addAll(e.getSemanticGroups());
			else{
				HashSet<String> setTerm = new HashSet<String>();
				setTerm.addAll(e.getSemanticGroups());
				id_group.put(e.getKSId(), setTerm);	
			}

			if(id_group_dis.containsKey(e.getKSId()))
				id_group_dis.get(e.getKSId()).addAll(e.getDisagreeGroup());
			else{
				HashSet<String> setTerm = new HashSet<String>();
				setTerm.addAll(e.getDisagreeGroup());
				id_group_dis.put(e.getKSId(), setTerm);	
			}

			if(id_count.containsKey(e.getKSId()))
				id_count.put(e.getKSId(), id_count.get(e.getKSId()) + 1);
			else
				id_count.put(e.getKSId(), 1);
		}

		ArrayList<Entry<String, Integer>> sorted = new ArrayList<Entry<String, Integer>>(group_count.entrySet());
		Collections.sort(sorted, (new IeXMLAlignment()).new CountComparer());
		int i = 0;
		Iterator<Entry<String, Integer>> iterator2 = sorted.iterator();
		while(iterator2.hasNext()){
			// Only the 100 largest groups and types are printed, and at most 10000 ids.
			if(i == 100)
				break;

			Entry<String, Integer> type = iterator2.next();
			System.out.println(new StringBuilder("Group:\t").append(type.getValue()).append("\t").append(type.getKey()).
					append("\t").append(semanticGroups.get(type.getKey())).toString());

			i++;
		}

		sorted.clear();
		sorted.addAll(types_count.entrySet());
		Collections.sort(sorted, (new IeXMLAlignment()).new CountComparer());
		i = 0;
		iterator2 = sorted.iterator();
		while(iterator2.hasNext()){
			if(i == 100)
				break;

			Entry<String, Integer> type = iterator2.next();
			System.out.println(new StringBuilder("Type:\t").append(type.getValue()).append("\t").append(type.getKey()).
					append("\t").append(semanticTypes.get(type.getKey())).append("//").append(semanticTypesGroups.get(type.getKey())).toString());

			i++;
		}

		sorted.clear();
		sorted.addAll(id_count.entrySet());
		Collections.sort(sorted, (new IeXMLAlignment()).new CountComparer());
		i = 0;
		iterator2 = sorted.iterator();
		while(iterator2.hasNext()){
			if(i == 10000)
				break;

			Entry<String, Integer> id = iterator2.next();
			StringBuilder term = new StringBuilder();
			for(String string : id_term.get(id.getKey())){
				term.append("|").append(string);
			}

			// Each term is prefixed with "|", so the cap of 51 keeps at most 50 characters once
			// substring(1) drops the leading bar. Every id seen has at least one term, so the
			// builder is never empty here.
			if(term.length() > 51){
				term.setLength(51);
			}
			System.out.println(new StringBuilder("Id:\t").append(id.getValue()).append("\t").append(id.getKey()).
					append("\t").append(term.substring(1).replaceAll("\n", "")).append("\t").append(id_group.get(id.getKey())).append("\t").append(id_group_dis.get(id.getKey())).toString());

			i++;
		}
	}

	/**
	 * Compares the semantic groups of two entities
	 * @param e1 The first entity
	 * @param e2 The second entity
	 *
	 * @return true if both have no groups or they share at least one group, false otherwise
	 */
	private static boolean compareGroup(Entity e1, Entity e2){
		// Two entities without groups match, but one with groups never matches one without.
		if(e1.getSemanticGroups().size() == 0 && e2.getSemanticGroups().size() == 0)
			return true;

		Iterator<String> iterator = e1.getSemanticGroups().iterator();
		while(iterator.hasNext()){
			String grp = iterator.next();
			if(e2.getSemanticGroups().contains(grp))
				return true;
		}

		return false;
	}

	/**
	 * Finds the entities of the first list that have no aligned entity with the same group in the second list
	 * @param set1 The first list of entities
	 * @param set2 The second list of entities
	 *
	 * @return The entities of the first list in disagreement
	 */
	private static ArrayList<Entity> compareEntityGroup(ArrayList<Entity> set1, ArrayList<Entity> set2){
		ArrayList<Entity> list = new ArrayList<Entity>();
		Iterator<Entity> iterator = set1.iterator();
		while(iterator.hasNext()){
			Entity e1 = iterator.next();
			Entity eAux = null;

			Iterator<Entity> iteratorIn = set2.iterator();
			while(iteratorIn.hasNext()){
				Entity e2 = iteratorIn.next();
				//Compare boundary
				if(e1.isAligned(e2, alignment_type)){
					e1.setFoundAlignment(true);
					if(compareGroup(e1, e2)){
						e1.setFoundGroup(true);
						eAux = e1;
					}
					else
						e1.getDisagreeGroup().addAll(e2.getSemanticGroups());
				}
			}

			// An entity is in disagreement only when no aligned entity of set2 shares a group with
			// it; eAux just records that one was found.
			if(eAux == null){
				list.add(e1);
			}
		}

		return list;
	}

	/**
	 * Finds the entities of the first list that have no aligned entity with the same group and id in the second list
	 * @param set1 The first list of entities
	 * @param set2 The second list of entities
	 *
	 * @return The entities of the first list in disagreement
	 */
	private static ArrayList<Entity> compareEntityGroupId(ArrayList<Entity> set1, ArrayList<Entity> set2){
		ArrayList<Entity> list = new ArrayList<Entity>();
		Iterator<Entity> iterator = set1.iterator();
		while(iterator.hasNext()){
			Entity e1 = iterator.next();
			Entity eAux = null;

			Iterator<Entity> iteratorIn = set2.iterator();
			while(iteratorIn.hasNext()){
				Entity e2 = iteratorIn.next();
				//Compare boundary
				if(e1.isAligned(e2, alignment_type)){
					e1.setFoundAlignment(true);
					// A group match without an id match still sets found-group, which is how the
					// caller tells an id disagreement from a group disagreement.
					if(compareGroup(e1, e2)){
						e1.setFoundGroup(true);
						if(e1.compareId(e2)){
							eAux = e1;
							e1.setFoundId(true);
						}
					}
					else
						e1.getDisagreeGroup().addAll(e2.getSemanticGroups());
				}
			}

			if(eAux == null)
				list.add(e1);
		}

		return list;
	}

	/**
	 * Finds the entities of the first list that share group and id with an entity of the second list,
	 * ignoring the boundaries
	 * @param set1 The first list of entities
	 * @param set2 The second list of entities
	 *
	 * @return The entities of the first list in agreement
	 */
	private static ArrayList<Entity> compareEntityWindowId(ArrayList<Entity> set1, ArrayList<Entity> set2){
		ArrayList<Entity> list = new ArrayList<Entity>();
		Iterator<Entity> iterator = set1.iterator();
		while(iterator.hasNext()){
			Entity e1 = iterator.next();
			// Boundaries are ignored in this mode, so every entity counts as aligned before any
			// comparison.
			e1.setFoundAlignment(true);

			Iterator<Entity> iteratorIn = set2.iterator();
			while(iteratorIn.hasNext()){
				Entity e2 = iteratorIn.next();
				//Compare group
				if(compareGroup(e1, e2)){
					e1.setFoundGroup(true);
					if(e1.compareId(e2)){
						e1.setFoundId(true);
						// e1 is added once for every entity of set2 it matches, so it can appear
						// more than once; removeAll in the caller drops every copy.
						list.add(e1);
					}
				}
				else
					e1.getDisagreeGroup().addAll(e2.getSemanticGroups());
			}
		}

		return list;
	}

	/**
	 * Determines whether two boundaries are aligned according to the alignment type
	 * @param b1 The first boundary
	 * @param b2 The second boundary
	 *
	 * @return true if the boundaries are aligned, false otherwise
	 */
	private static boolean compareBoundary(Boundary b1, Boundary b2){
		//Compare the positions
		//  Number of tokens that need to overlap
		int count1 = 0;
		int count2 = 0;

		for(Token t1 : b1.getTokens()){
			for(Token t2 : b2.getTokens()){
				if(t1.getId().equals(t2.getId()))
					count1++;
			}
		}

		for(Token t2 : b2.getTokens()){
			for(Token t1 : b1.getTokens()){
				if(t2.getId().equals(t1.getId()))
					count2++;
			}
		}

		// count1 is how many of b1's tokens occur in b2, and count2 the reverse. Exact needs both
		// to be complete, while nested only needs b1 to lie inside b2. For example, b1 = {t1,t2}
		// and b2 = {t1,t2,t3} give count1 = 2 and count2 = 2, so nested accepts and exact rejects
		// because count2 is not 3.
		switch(alignment_type){
		case alignment_exact:
			if(count1 == b1.getTokens().length && count2 == b2.getTokens().length)
				return true;
			break;
		case alignment_nested:
			if(count1 == b1.getTokens().length)
				return true;
			break;
		case alignment_any:
			if(count1 > 0)
				return true;
			break;
		}

		return false;
	}

	/**
	 * Finds the boundaries of the first list that are not aligned with any boundary of the second list
	 * @param set1 The first list of boundaries
	 * @param set2 The second list of boundaries
	 *
	 * @return The boundaries of the first list in disagreement
	 */
	private static ArrayList<Boundary> compareBoundary(ArrayList<Boundary> set1, ArrayList<Boundary> set2){
		ArrayList<Boundary> set = new ArrayList<Boundary>();
		Iterator<Boundary> iterator = set1.iterator();
		while(iterator.hasNext()){
			Boundary e1 = iterator.next();
			Boundary eAux = null;

			Iterator<Boundary> iteratorIn = set2.iterator();
			while(iteratorIn.hasNext()){
				Boundary e2 = iteratorIn.next();

				//Compare boundary
				if(compareBoundary(e1, e2))
					eAux = e1;
			}

			// A boundary of set1 is kept only when no boundary of set2 aligns with it under the
			// current alignment type.
			if(eAux == null){
				set.add(e1);
			}
		}

		return set;
	}

	/**
	 * Create the total list of boundaries and align them. It also finds the
	 * disagreements
	 * @param model1 The model to count the total
	 * @param model2 The model to compare against
	 */
	private static void alignBoundary(Map<String, Sentence> model1, Map<String, Sentence> model2){
		ArrayList<Boundary> total = new ArrayList<Boundary>();
		ArrayList<Boundary> disagreement = new ArrayList<Boundary>();

		Iterator<String> iterator = model1.keySet().iterator();
		while(iterator.hasNext()){
			String window = iterator.next();
			if(model1.get(window) != null){
				total.addAll(model1.get(window).getBoundaries());
				// A window that model2 lacks adds its boundaries to the total but not to the
				// disagreement, so they count toward the agreement figure. Windows that only
				// model2 has are never visited.
				if(model2.get(window) != null)
					disagreement.addAll(compareBoundary(model1.get(window).getBoundaries(), model2.get(window).getBoundaries()));
				else
					System.out.println(new StringBuilder("Model 2 boundary null ").append(window).append(" ").append(model1.get(window)).
							append(" ").append(model2.get(window)).toString());
			}
			else
				System.out.println(new StringBuilder(String.valueOf(window)).append(" ").append(model1.get(window)).append(" ").append(model2.get(window)).toString());
		}

		System.out.println(new StringBuilder("Total number of boundaries ").append(total.size()).append(" disagreement ").
				append(disagreement.size()).append(" agreement ").append(total.size() - disagreement.size()).toString());
	}

	/**
	 * Determine if the entity exists in the list
	 * @param e The entity
	 * @param entities The list of entities
	 * @return true when contains an entity
	 */
	private static boolean containsEntityId(Entity e, ArrayList<Entity> entities){
		Iterator<Entity> iterator = entities.iterator();
		while(iterator.hasNext()){
			Entity e2 = iterator.next();
			//Compare based on id
			if(e.compareId(e2)){
				return true;
			}
		}

		return false;
	}

	/**
	 * Get the entities grouping by id
	 * @param entities The list of entities
	 * @return The list of parsed entities
	 */
	private static ArrayList<Entity> groupEntities(ArrayList<Entity> entities){
		ArrayList<Entity> result = new ArrayList<Entity>();
		Iterator<Entity> iterator = entities.iterator();
		while(iterator.hasNext()){
			Entity e = iterator.next();
			// Keeps the first entity for each id in input order and drops later ones with the same
			// id. The cost grows with the square of the list size.
			if(!containsEntityId(e, result)){
				result.add(e);
			}
		}

		return result;
	}

	/**
	 * Create the total list of entities and align them. It also finds the
	 * disagreements
	 * @param model1 The model to count the total
	 * @param model2 The model to compare against
	 */
	private static void alignEntityWindow(Map<String, Sentence> model1, Map<String, Sentence> model2){
		ArrayList<Entity> total = new ArrayList<Entity>();
		ArrayList<Entity> agreement = new ArrayList<Entity>();
		ArrayList<Entity> disagreement = new ArrayList<Entity>();

		Iterator<String> iterator = model1.keySet().iterator();
		while(iterator.hasNext()){
			String window = iterator.next();
			if(model1.get(window) != null){
				for(Entity e : model1.get(window).getEntities()){
					e.setFoundAlignment(false); e.setFoundGroup(false); e.setFoundId(false); e.getDisagreeGroup().clear();
				}
				ArrayList<Entity> window1Entities = new ArrayList<Entity>(groupEntities(model1.get(window).getEntities()));
				ArrayList<Entity> disagreementWindow = new ArrayList<Entity>(window1Entities);

				total.addAll(window1Entities);
				// Here, unlike the boundary-aligned path, a window that model2 lacks leaves all
				// its entities in disagreementWindow.
				if(model2.get(window) != null){
					ArrayList<Entity> window2Entities = new ArrayList<Entity>(groupEntities(model2.get(window).getEntities()));
					ArrayList<Entity> agreementWindow = compareEntityWindowId(window1Entities, window2Entities);
					agreement.addAll(agreementWindow);
					disagreementWindow.removeAll(agreementWindow);
				}

				disagreement.addAll(disagreementWindow);
			}
			else
				System.err.println(new StringBuilder(String.valueOf(window)).append(" ").append(model1.get(window)).append(" ").append(model2.get(window)).toString());
		}

		// Recall is agreed over total in floating point; for example 200 annotations with 50
		// disagreed gives 0.75, and a total of 0 prints NaN.
		System.out.println(new StringBuilder("Total number of annotations ").append(total.size()).append(" annotations disagreed ").
				append(disagreement.size()).append(" annotations agreed ").append(total.size() - disagreement.size()).
				append(" recall ").append((total.size() - disagreement.size())/(double)total.size()).toString());
		System.out.println("Annotations");
		count(total);
		System.out.println("Agreement");
		count(agreement);

		ArrayList<Entity> disagreementAlignment = new ArrayList<Entity>();
		ArrayList<Entity> disagreementGroup = new ArrayList<Entity>();
		ArrayList<Entity> disagreementId = new ArrayList<Entity>();

		// Ids are always compared per window; -c only adds the id breakdown to the output.
		Iterator<Entity> iteratorE = disagreement.iterator();
		while(iteratorE.hasNext()){
			Entity e = iteratorE.next();
			if(!e.getFoundAlignment())
				disagreementAlignment.add(e);
			else{
				if(!e.getFoundGroup())
					disagreementGroup.add(e);
				else{
					if(!e.getFoundId())
						disagreementId.add(e);
				}
			}
		}

		System.out.println(new StringBuilder("Disagreement Alignment ").append(disagreementAlignment.size()).toString());
		count(disagreementAlignment);
		System.out.println(new StringBuilder("Disagreement Group ").append(disagreementGroup.size()).toString());
		count(disagreementGroup);

		if(check_id){
			System.out.println(new StringBuilder("Disagreement Id ").append(disagreementId.size()).toString());
			count(disagreementId);
		}
	}

	/**
	 * Create the total list of entities and align them. It also finds the
	 * disagreements
	 * @param model1 The model to count the total
	 * @param model2 The model to compare against
	 */
	private static void alignEntity(Map<String, Sentence> model1, Map<String, Sentence> model2){
		ArrayList<Entity> total = new ArrayList<Entity>();
		ArrayList<Entity> agreement = new ArrayList<Entity>();
		ArrayList<Entity> disagreement = new ArrayList<Entity>();

		Iterator<String> iterator = model1.keySet().iterator();
		while(iterator.hasNext()){
			String window = iterator.next();
			if(model1.get(window) != null){
				for(Entity e : model1.get(window).getEntities()){
					e.setFoundAlignment(false); e.setFoundGroup(false); e.setFoundId(false); e.getDisagreeGroup().clear();
				}
				ArrayList<Entity> windowEntities = new ArrayList<Entity>(model1.get(window).getEntities());
				total.addAll(windowEntities);
				// Entities of a window that model2 lacks skip the comparison and go to agreement.
				if(model2.get(window) != null){
					ArrayList<Entity> disagreementWindow = null;
					if(check_id){
						// The original lists are passed so the found-alignment, found-group and
						// found-id flags land on the same Entity objects that are collected in
						// disagreement, where the breakdown below reads them.
						disagreementWindow = compareEntityGroupId(model1.get(window).getEntities(), model2.get(window).getEntities());
					}
					else
						disagreementWindow = compareEntityGroup(model1.get(window).getEntities(), model2.get(window).getEntities());

					disagreement.addAll(disagreementWindow);
					windowEntities.removeAll(disagreementWindow);
				}
				agreement.addAll(windowEntities);
			}
			else
				System.err.println(new StringBuilder(String.valueOf(window)).append(" ").append(model1.get(window)).append(" ").append(model2.get(window)).toString());
		}

		System.out.println(new StringBuilder("Total number of annotations ").append(total.size()).append(" annotations disagreed ").
				append(disagreement.size()).toString());
		System.out.println("Annotations");
		count(total);
		System.out.println("Agreement");
		count(agreement);

		ArrayList<Entity> disagreementAlignment = new ArrayList<Entity>();
		ArrayList<Entity> disagreementGroup = new ArrayList<Entity>();
		ArrayList<Entity> disagreementId = new ArrayList<Entity>();

		if(check_id){
			Iterator<Entity> iteratorE = disagreement.iterator();
			while(iteratorE.hasNext()){
				Entity e = iteratorE.next();
				if(!e.getFoundAlignment())
					disagreementAlignment.add(e);
				else{
					if(!e.getFoundGroup())
						disagreementGroup.add(e);
					else{
						if(!e.getFoundId())
							disagreementId.add(e);
					}
				}
			}
		}
		else{
			Iterator<Entity> iteratorE = disagreement.iterator();
			while(iteratorE.hasNext()){
				Entity e = iteratorE.next();
				if(!e.getFoundAlignment())
					disagreementAlignment.add(e);
				else{
					if(!e.getFoundGroup())
						disagreementGroup.add(e);
				}
			}
		}

		System.out.println(new StringBuilder("Disagreement Alignment ").append(disagreementAlignment.size()).toString());
		count(disagreementAlignment);
		System.out.println(new StringBuilder("Disagreement Group ").append(disagreementGroup.size()).toString());
		count(disagreementGroup);

		if(check_id){
			System.out.println(new StringBuilder("Disagreement Id ").append(disagreementId.size()).toString());
			count(disagreementId);
		}
	}

	/**
	 * Entry point for the command line program
	 * @param argc the arguments for the program
	 * @throws IOException problems finding the file
	 * @throws InterruptedException problems with the thread
	 */
	public static void main(String argc[]) throws IOException, InterruptedException{

		Commandline cmd = new Commandline("IeXMLAlignment", "-f file1 ... filen -w window -c check -n normalize -a (exact(default)|nested|any)", "", "", 0, 0);
		cmd.addOption(new Option("-f", "file" , "The files to align", 2, 3, null));
		cmd.addOption(new Option("-w", "window" , "The window to find the entities", 1, 1, null));
		cmd.addOption(new Option("-c", "check" , "Specify the analysis", 1, 1, null));
		cmd.addOption(new Option("-n", "normalize" , "normalize at the window level", 1, 1, null));
		cmd.addOption(new Option("-a", "alignment" , "exact(default)|nested|any", 1, 1, null));
		cmd.addOption(new Option("-e", "entity" , "entity(default)|token", 1, 1, null));

		try{
			cmd.parse(argc);
		}
		catch(CommandlineException e){
			System.err.println(e.getMessage());
			System.exit(1);
		}

		// -c and -n act as switches: any value turns them on and the value itself is ignored.
		String check = cmd.getStringValue("-c", null);
		if(check != null)
			check_id = true;

		String entity = cmd.getStringValue("-e", "entity");

		String normalize = cmd.getStringValue("-n", null);
		if(normalize != null)
			normalize_window = true;

		// Any value other than "nested" or "any" keeps exact alignment.
		String alignment = cmd.getStringValue("-a", null);
		if(alignment != null){
			if(alignment.equals("nested"))
				alignment_type = alignment_nested;
			else if(alignment.equals("any"))
				alignment_type = alignment_any;
		}

		//Load the files and create the list of boundaries
		String []fileNames = cmd.getStringValues("-f");
		//Create the list of different element
		windowEntities = new HashMap[fileNames.length];

		// One thread per file, each LoadFile filling only its own map. The maps are read only
		// after awaitTermination returns, which with Long.MAX_VALUE seconds waits in practice
		// until every load ends.
		ExecutorService exec = Executors.newFixedThreadPool(fileNames.length);
		for(int i = 0; i < fileNames.length; i++){
			//Load the entities
			windowEntities[i] = new HashMap<String, Sentence>();
			exec.execute(new LoadFile(semanticTypesGroups, windowEntities[i], fileNames[i], cmd.getStringValue("-w", "s")));
		}
		exec.shutdown();
		exec.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);

		System.err.println("Going on...");

		System.out.println("Creating the superset");
		//grp -> superset using grp as comparison
		//type -> superset using type as comparison
		//id -> superset using id as comparison
		HashMap<String, Sentence> superSet = null;
		// Each comparison builds a fresh superset from the same loaded maps and reports statistics
		// at levels 1 to 3.
		for(String comparison : new String[]{"grp", "type", "id"}){
			superSet = SuperSetFactory.getSuperSet(windowEntities, comparison, entity);

			System.out.println("Comparison level 1");
			//Get the statistics of the elements
			Statistics.getStatistics(superSet, 1, comparison, entity);

			System.out.println("Comparison level 2");
			//Get the statistics of the elements
			Statistics.getStatistics(superSet, 2, comparison, entity);

			System.out.println("Comparison level 3");
			//Get the statistics of the elements
			Statistics.getStatistics(superSet, 3, comparison, entity);
		}

		//Align now the entities
		for(int i = 0; i<windowEntities.length; i++){
			// Every ordered pair runs, because model1 alone supplies the total; 3 files give 6
			// comparisons.
			for(int j = 0; j<windowEntities.length; j++){
				if(j != i){
					//Get the statistics of the elements
					System.out.println(new StringBuilder("Statistics on the set ").append(fileNames[i]).append(" versus ").append(fileNames[j]).toString());
					if(normalize_window)
						alignEntityWindow(windowEntities[i], windowEntities[j]);
					else{
						alignBoundary(windowEntities[i], windowEntities[j]);
						alignEntity(windowEntities[i], windowEntities[j]);
					}
				}
			}
		}
	}
}
