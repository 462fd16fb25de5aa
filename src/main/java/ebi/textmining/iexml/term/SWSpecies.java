/*
 * Prints one accession|taxonomy-id line per accession in a UniProt flat file read from standard
 * input. Accessions from AC lines gather in a set until an OX line gives the taxon. They are then
 * printed with it and the set is cleared for the next entry.
 */
package ebi.textmining.iexml.term;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

public class SWSpecies {
      	   
    public static void main(String[] argc) throws IOException {
    	
    	
        BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));                
        String line = null;

        HashSet<String> set = new HashSet<String>();
        
        while ((line = f.readLine()) != null) {
        	if(line.startsWith("AC ")) {
        		// "AC   P12345; Q67890;" gives "P12345" and "Q67890" after trimming; split drops
        		// the trailing empty piece.
        		String[] accession = line.substring(3).split(";");
        		
        		for(int i=0;i<accession.length;i++) 
        			set.add(accession[i].trim());
        	}
        	
        	if(line.startsWith("OX ")) {
        		// the taxonomy id follows "OX   NCBI_TaxID="
        		Integer species = new Integer(line.substring(16).replaceAll(";",""));
        		
        		// Set iteration order is unspecified, and an accession listed twice in one entry
        		// prints once.
        		for(String accession: set) {
        			System.out.println(accession+"|"+species);
        		}
        		
        		set.clear();
        	}
        }
        f.close();
    }
}
