/*
 * Merges several maps from sentence key to Sentence into one superset map, and records for each
 * merged item which inputs supplied it. In "entity" mode, each input sentence's entities are first
 * cut to one per class under the chosen comparison. They are then matched against the superset
 * sentence: a match gains the input's index in its agree set, and anything unmatched is cloned in.
 * In any other mode, tokens are matched by id and gather the entity from each input, and a last
 * pass scores agreement among those entities.
 */
package ebi.textmining.multitag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SuperSetFactory {
	/**
	 * An unknown comparison name makes every pair unequal, so nothing is grouped or merged.
	 */
	private static boolean compare(Entity e1, Entity e2, String comparison) {
		if (comparison.equals("grp")) {
			return e1.compareGroup(e2);
		} else if (comparison.equals("id")) {
			return e1.compareId(e2);
		} else if (comparison.equals("type")) {
			return e1.compareType(e2);
		}

		return false;
	}

	/**
	 * Keeps only the first entity of each class: an entity is added only if no kept entity
	 * compares equal to it, so input order decides which one represents the class. Example: types
	 * A, B, A under "type" give A, B.
	 */
	private static ArrayList<Entity> groupEntities(ArrayList<Entity> entities,
			String comparison) {
		ArrayList<Entity> result = new ArrayList<Entity>();

		for (Entity e1: entities) {
			Entity aux = null;
			for (Entity e2: result) {
				if (compare(e1, e2, comparison)) {
					aux = e1;
				}
			}
			
			if (aux == null) {
				result.add(e1);
			}
		}
		
		return result;
	}

	public static HashMap<String, Sentence> getSuperSet(
			HashMap<String, Sentence>[] sets, String comparison, String set) {
		HashMap<String, Sentence> superset = new HashMap<String, Sentence>();

		for (int i = 0; i < sets.length; i++) {
			for (String string : sets[i].keySet()) {
				Sentence sentenceSS = null;
				
				// The first input holding a key creates an empty superset sentence, and later
				// inputs merge into that same object.
				if (!superset.containsKey(string)) {
          sentenceSS = new Sentence();
					superset.put(string, sentenceSS);
				}
	      else {
					sentenceSS = superset.get(string);
				}

        if (set.equals("entity")) {
  				for (Entity e1: groupEntities(sets[i].get(string).getEntities(), comparison)) { //instead of comparing all entities in each set only the different 
          //group of entities are compared to check in which positions they have been found
  				//several entities could found at the same position so in this case only one entity would appear  					
  					boolean inSet = false;
  					
	          Iterator<Entity> iterator = sentenceSS.getEntities().iterator();
	          while (iterator.hasNext()) {
	            Entity e2 = iterator.next();
	            if (compare(e1, e2, comparison)) {
	              e2.getAgreeSet().add(i);
	              inSet = true;
	            }
	          }
					
          if (!inSet) {
              try {
                Entity e = (Entity) e1.clone();
                e.getAgreeSet().add(i);
                sentenceSS.getEntities().add(e);
              } catch (CloneNotSupportedException e) {
                e.printStackTrace();
              }
            }
  				}
        } else {
          for (Token t1: sets[i].get(string).getTokens()) {
            boolean inSet = false;
            Iterator<Token> iterator = sentenceSS.getTokens().iterator();
            while (iterator.hasNext()) {
              Token t2 = iterator.next();
              if (t1.getId().compareTo(t2.getId()) == 0) {
                inSet = true;
                t2.getEntities().add(t1.getEntity());
              }
            }

            if (!inSet) {
                try {
                  // Token.clone gives the copy an empty entities list, so the new superset token
                  // starts with only this input's entity.
                  Token t = (Token) t1.clone();
                  t.getEntities().add(t1.getEntity());
                  sentenceSS.getTokens().add(t);
                } catch (CloneNotSupportedException e) {
                  e.printStackTrace();
                }
              
            }
          }
        }
			}
		}
		
		// Counts agreeing pairs among the first three entities of each token, from 0 to 3.
		// Example: only e[0] and e[1] agree gives 1.
		for (Map.Entry<String, Sentence> entry: superset.entrySet()) {
		  for (Token t: entry.getValue().getTokens()) {
		    Entity[] e = t.getEntities().toArray(new Entity[0]);

        if (e.length > 1 && compare(e[0], e[1], comparison))
          t.setAgreementCount(t.getAgreementCount() + 1);
        if (e.length > 2 && compare(e[0], e[2], comparison)) 
          t.setAgreementCount(t.getAgreementCount() + 1);
        if (e.length > 2 && compare(e[1], e[2], comparison)) 
          t.setAgreementCount(t.getAgreementCount() + 1);
		  }
		}
		
		return superset;
	}
}
