/*
 * Declares an empty class with no members.
 */
package ebi.textmining.util;

public class DrugBankAssociationXML {

}
