/*
 * Holds a sentence's entities, boundaries and tokens in lists that the getters return directly, so
 * callers fill and read them in place.
 */
package ebi.textmining.multitag;

import java.util.ArrayList;

/**
 * Representation of a sentence
 * 
 *
 */
public class Sentence {
	private ArrayList<Entity> entities = new ArrayList<Entity>();
	private ArrayList<Boundary> boundaries = new ArrayList<Boundary>();
	private ArrayList<Token> tokens = new ArrayList<Token>();

	public Sentence() {

	}

	public ArrayList<Entity> getEntities() {
		return entities;
	}
	
	public ArrayList<Boundary> getBoundaries() {
		return boundaries;
	}
	
	public ArrayList<Token> getTokens() {
		return tokens;
	}

}
