/*
 * Token holds an id, a term and one assigned entity; SuperSetFactory also uses it as a merge
 * target that gathers entities from several inputs together with an agreement count.
 */
package ebi.textmining.multitag;

import java.util.ArrayList;

/**
 * Copies are shallow, except that a clone gets its own empty entities list.
 */
public class Token implements Cloneable {
	private String id = "";
	private String term = "";
	private Entity entity = null;
	private ArrayList<Entity> entities = new ArrayList<Entity>();
	private int agreementCount = 0;
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
    Token t = (Token) super.clone();
    // Without a fresh list, the clone would share the original's entities list, and merging into
    // the superset would change the input token as well.
    t.entities = new ArrayList<Entity>();
    return t;
	}
	
	public String getId() {
		return id;
	}
	
	public String getTerm() {
		return term;
	}
	
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}

	public ArrayList<Entity> getEntities() {
    return entities;
  }

	public int getAgreementCount() {
    return agreementCount;
  }

  public void setAgreementCount(int agreementCount) {
    this.agreementCount = agreementCount;
  }

  public Token(String id, String term) {
		this.id = id;
		this.term = term;
	}
	
	@Override
	public String toString() {
		return id + " - " + term;
	}
}
