/*
 * Holds one annotation parsed from a lowercased "source:id:types:tokens" string, with its text,
 * covered tokens and semantic groups, and compares two entities by id, types, groups or token
 * overlap. The constructors call layered createEntity overloads: a base parse, then token lookup
 * in a map, then groups taken from an explicit name or from a type-to-group map. The found flags
 * and agree_set are set by callers.
 */
package ebi.textmining.multitag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Entity implements Cloneable{
	private String annotation;
	private String source = null;
	private String id = null;
	private String semantic_types = null;
	private String tokens = null;
	private String text = null;
	private boolean found_alingment = false;
	private boolean found_group = false;
	private boolean found_id = false;
	private ArrayList<String> disagree_group = new ArrayList<String>();
	private ArrayList<String> semantic_groups = new ArrayList<String>();
	private ArrayList<Token> tokenSet = new ArrayList<Token>(); 
	private Set<Integer> agree_set = new HashSet<Integer>();
	private String[] semantic_types_array = null;

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Shallow copy: the lists and the array are shared with the original; the agree set is new.
		Entity e = (Entity) super.clone();
		e.agree_set = new HashSet<Integer>();
		return e;
	}

	/**
	 * If the annotation had no colon, source is null, StringBuilder throws, and the raw annotation
	 * is returned unlowercased; "Src:C1:t1" gives "src:c1", while "C1" gives "C1".
	 */
	public String getKSId() {
		try {
			return new StringBuilder(this.source).append(":").append(this.id).toString();
		} catch (Exception e) {
			return annotation;			
		}
	}

	public String getId() {
		return this.id;
	}

	public String[] getSemanticTypesArray() {
		return this.semantic_types_array;
	}

	public String getSemanticTypes() {
		return this.semantic_types;
	}

	public ArrayList<String> getSemanticGroups() {
		return this.semantic_groups;
	}

	public String getText() {
		return this.text;
	}

	public ArrayList<String> getDisagreeGroup() {
		return this.disagree_group;
	}

	public Set<Integer> getAgreeSet() {
		return this.agree_set;
	}

	/**
	 * Groups are stored lowercased and only once.
	 */
	public void addGroup(String group) {
		if (!this.semantic_groups.contains(group.toLowerCase()))
			this.semantic_groups.add(group.toLowerCase());
	}

	/**
	 * "Src:X1:t1,t2:1,3" gives source src, id x1, types "t1,t2" and tokens "1,3"; any fifth part
	 * is ignored, and fewer than two parts leave all four null.
	 */
	private void createEntity(String annotation, String text) {
		String[] annotationToken = annotation.toLowerCase().split(":");
		this.annotation = annotation;
		this.text = text;

		if (annotationToken.length > 1) {
			this.source = annotationToken[0];
			this.id = annotationToken[1];
			if (annotationToken.length > 2) {
				this.semantic_types = annotationToken[2];
				if (annotationToken.length > 3)
					this.tokens = annotationToken[3];
			}
		}
	}

	/**
	 * With a token list, each number is looked up in tokenMap, so an absent number adds null and a
	 * non-numeric one throws NumberFormatException; without a list, every token in the map is
	 * taken.
	 */
	public void createEntity(String annotation, String text, HashMap<Integer,Token> tokenMap) {
		this.createEntity(annotation, text);

		if (tokens != null) {
			String[] tokenArray = tokens.split(",");
			for (int i=0;i<tokenArray.length;i++)
				tokenSet.add(tokenMap.get(new Integer(tokenArray[i])));
		} else
			tokenSet.addAll(tokenMap.values());
	}

	/**
	 * Each distinct type is mapped to its group. A type that is itself a group value adds a group
	 * but stays out of semantic_types_array. With map {t1→GrpA}, types "t1,x" give groups [grpa]
	 * and array [t1]; the array stays null if no type maps.
	 */
	public void createEntity(String annotation, String text, HashMap<String,String> semanticTypesGroups, HashMap<Integer,Token> tokenMap) {
		this.createEntity(annotation, text, tokenMap);
		this.semantic_groups = new ArrayList<String>();

		if (this.semantic_types != null) {
			HashSet<String> st = new HashSet<String>(Arrays.asList(this.semantic_types.split(",")));
			ArrayList<String> type = new ArrayList<String>();
			for (String sts:st) {
				String group = semanticTypesGroups.get(sts);
				if (group != null) { 
					this.addGroup(group);
					type.add(sts);	 
				} else if (semanticTypesGroups.values().contains(sts))
					this.addGroup(sts);
			}
			if (type.size() > 0)
				this.semantic_types_array = type.toArray(new String[0]);
		}
	}

	public void createEntity(String annotation, String text, String group, HashMap<Integer,Token> tokenMap) {
		this.createEntity(annotation, text, tokenMap);
		this.addGroup(group);
	}

	public ArrayList<Token> getTokenSet() {
		return this.tokenSet;
	}

	public Entity(String annotation, String text) {
		this.createEntity(annotation, text);
	}

	public Entity(String annotation, String text, HashMap<String,String> semanticTypesGroups, HashMap<Integer, Token> tokenMap) {
		this.createEntity(annotation, text, semanticTypesGroups, tokenMap);
	}

	public Entity(String annotation, String text, String group, HashMap<Integer, Token> tokenMap) {
		this.createEntity(annotation, text, group, tokenMap);
	}

	/**
	 * A null source throws from the StringBuilder constructor; null types append as "null".
	 */
	public String normalizedId() {
		return new StringBuilder(source).append(":").append(id).append(":").append(semantic_types).toString();	
	}

	/**
	 * A null field in either entity throws and is caught as false, so two entities that both lack
	 * types never compare equal.
	 */
	public boolean compare(Entity e1) {
		try {
			if (!this.source.equals(e1.source) || !this.id.equals(e1.id) || !this.semantic_types.equals(e1.semantic_types))
				return false;
			else
				return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean compareGroup(Entity e1) {
		if (this.getSemanticGroups() != null && e1.getSemanticGroups() != null) {
			if (this.getSemanticGroups().size() == 0 && e1.getSemanticGroups().size() == 0)
				return true;
			for (String grp:this.getSemanticGroups()) {
				if (e1.getSemanticGroups().contains(grp))
					return true;
			}
		}
		return false;
	}

	/**
	 * Both arrays null counts as a match; only one of them null does not.
	 */
	public boolean compareType(Entity e1) {
		if (this.getSemanticTypesArray() == null && e1.getSemanticTypesArray() == null)
			return true;

		if (this.getSemanticTypesArray() != null && e1.getSemanticTypesArray() != null) {		
			for (String grp:this.getSemanticTypesArray()) {
				for (String grp2:e1.getSemanticTypesArray()) {
					if (grp.equals(grp2))
						return true;
				}
			}
		}
		return false;
	}

	public boolean compareId(Entity e1) {
		try {
			if (!this.source.equals(e1.source) || !this.id.equals(e1.id))
				return false;
			else
				return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 0 - token foi até ao fim nos agregadores
	 * 1 - token no agregador maior
	 * 2 - token em um dos agregadores.
	 * */
	public boolean isAligned(Entity e1, int type) {
		// Both counters tally pairs of tokens with equal ids, skipping nulls. {1,2} against {1,2}
		// gives 2 and is exact; {1} against {1,2} gives 1 and is nested but not exact; any needs
		// at least 1. An unknown type returns false.
		int count1 = 0;
		int count2 = 0;

		for (Token token:tokenSet) {
			for (Token token2:e1.getTokenSet()) {
				if (token != null && token.getId() != null && token2 != null && token2.getId() != null) {
					if (token2.getId().equals(token.getId())) {
						count1++;
					}
				}
			}
		}

		for (Token token:e1.getTokenSet()) {
			for (Token token2:tokenSet) {
				if (token != null && token.getId() != null && token2 != null && token2.getId() != null) {
					if (token2.getId().equals(token.getId())) {
						count2++;
					}
				}
			}
		}

		switch (type) {
		case IeXMLAlignment.alignment_exact:
			if (count1 == tokenSet.size() && count2 == e1.getTokenSet().size())
				return true;
			break;
		case IeXMLAlignment.alignment_nested:
			if (count1 == tokenSet.size())
				return true;
			break;
		case IeXMLAlignment.alignment_any:
			if (count1 > 0)
				return true;
		}
		return false;
	}

	public void setFoundAlignment(boolean found_alingment) {
		this.found_alingment = found_alingment;
	}

	public boolean getFoundAlignment() {
		return this.found_alingment;
	}

	public void setFoundGroup(boolean found_group) {
		this.found_group = found_group;
	}

	public boolean getFoundGroup() {
		return this.found_group;
	}

	public void setFoundId(boolean found_Id) {
		this.found_id = found_Id;
	}

	public boolean getFoundId() {
		return this.found_id;
	}

	@Override
	public String toString() {
		// String.valueOf lets a null source print as "null" instead of throwing.
		return new StringBuilder(String.valueOf(this.source)).append(":").append(this.id).append(":").append(this.text).toString();
	}
}
