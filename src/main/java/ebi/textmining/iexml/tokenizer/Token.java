/*
 * Package-visible holder for one token; string and lemma start empty, not null.
 */
package ebi.textmining.iexml.tokenizer;

public class Token {
    String string="";
    String type;
    String lemma="";
    String pos;
    int position;
}
