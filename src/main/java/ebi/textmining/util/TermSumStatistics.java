/*
 * Reads tab-separated lines from stdin, laid out like the TermStatistics table. It sums the first
 * column per fifth-column name and gathers the distinct fourth-column ids under each name, then
 * prints one line per name as sum|name|id|id in hashtable order.
 */
package ebi.textmining.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

public class TermSumStatistics{
	
	private static Hashtable<String,Integer> table = new Hashtable<String,Integer>();
	private static Hashtable<String,HashSet<String>> names = new Hashtable<String,HashSet<String>>();

	public static void main(String argc[]) throws IOException{
		
		BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
        
        String line;
        while((line = f.readLine()) != null) {
			String csv[] = line.split("\t");
			if(table.get(csv[4]) == null)
				table.put(csv[4],new Integer(csv[0]));
			else
				table.put(csv[4],(table.get(csv[4]) + new Integer(csv[0])));
			if(names.get(csv[4]) == null)
				names.put(csv[4],new HashSet<String>());
			// Two lines for one name with first columns 2 and 3 and ids A and B give 5|name|A|B,
			// with the ids in set order.
			names.get(csv[4]).add(csv[3]);
        }
        
        f.close();
		
		for(Map.Entry<String, Integer> entry : table.entrySet()){
			String terms="";
			for(String name:names.get(entry.getKey()))
				terms += ("|" + name);
			System.out.println(entry.getValue()	+ "|"	+ entry.getKey()	+ terms);
		}
	}
}
