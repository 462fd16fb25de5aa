package ebi.textmining.multitag;

/**
 * A representation of a Relation
 * 
 *
 */
public class Relation {

	/**
	 * First id (i.e. prothrombase:P00734)
	 */
	private String id1 = null;
	/**
	 * Second id (i.e. chemical:ch0527)
	 */
	private String id2 = null;
	/**
	 * Type of relation (e.g. interacts)
	 */
	private String type = null;
	/**
	 * Evidence verb (e.g. implicates)
	 */
	private String evidence = null;
	/**
	 * Pmid of the document
	 */
	private String pmid = null;
	/**
	 * Identifier to trace back the sentence where the entities and the
	 * evidence belong to
	 */
	private String sentenceId = null;

	/**
	 * Leaves every field null.
	 */
	public Relation() {
		super();
	}

	/**
	 * Note the argument order: type comes first, then the two ids, although the fields list the
	 * ids first.
	 */
	public Relation(String type, String id1, String id2, String evidence,
			String pmid, String sentenceId) {
		super();
		this.type = type;
		this.id1 = id1;
		this.id2 = id2;
		this.evidence = evidence;
		this.pmid = pmid;
		this.sentenceId = sentenceId;
	}

	public void setId1(String id1) {
		this.id1 = id1;
	}

	public String getId1() {
		return id1;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}

	public String getId2() {
		return id2;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setEvidence(String evidence) {
		this.evidence = evidence;
	}

	public String getEvidence() {
		return evidence;
	}

	public void setPMID(String pmid) {
		this.pmid = pmid;
	}

	public String getPMID() {
		return pmid;
	}

	public void setSentenceId(String sentenceId) {
		this.sentenceId = sentenceId;
	}

	public String getSentenceId() {
		return sentenceId;
	}

}
