/*
 * For each verb, sums the scores found in every file named on the command line and prints
 * total|verb for every verb whose total is positive.
 */
package ebi.textmining.multitag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;

public class FMeasureCombine {

	public static void main(String[] args) throws IOException {
		
		HashMap<String, Double> [] map = new HashMap[args.length];
		HashSet<String> verbs = new HashSet<String>();
		String line;
		int count = 0;
		String [] tokens;
		
		for (String s : args) {
			map[count] = new HashMap<String, Double>();
			line = "";
			BufferedReader f = new BufferedReader (new InputStreamReader (new BufferedInputStream (new FileInputStream (new File (s)))));
			while ((line = f.readLine()) != null) {
				tokens = line.split("\\|");
				// Lines are score|verb, and within one file a repeated verb keeps its last score.
				// For example, 0.5|bind in one file and 0.3|bind in another print 0.8|bind.
				map[count].put(tokens[1], new Double (tokens[0]));
				verbs.add(tokens[1]);
			}
			count ++;
		}
		

		for (String v : verbs) {
			double result = 0;
			for (HashMap<String, Double> m : map) {
				if (m.get(v) == null) result += 0;
				else result += m.get(v);
			}
			if (result > 0) System.out.println( result + "|" + v);
		}
	}

}
