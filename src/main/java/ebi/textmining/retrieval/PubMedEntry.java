/*
 * Locates one stored record by file name, byte offset and byte length.
 */
package ebi.textmining.retrieval;

import java.io.Serializable;

public class PubMedEntry implements Serializable{
	public String file;
	public long offset;
	public int length;
}
