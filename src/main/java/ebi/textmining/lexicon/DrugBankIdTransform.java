/*
 * Loads a key|value mapping from the file named by the first argument, then rewrites the first
 * field of each a|b|c line from standard input through it; mapping X1|Y1 turns X1|foo|bar into
 * Y1|foo|bar.
 */
package ebi.textmining.lexicon;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class DrugBankIdTransform {

	public static void main(String[] argc)
	throws IOException
	{
		String line;
		String[] split;
		BufferedReader b = new BufferedReader (new InputStreamReader (new  FileInputStream(argc[0])));
		HashMap<String, String> mapping = new HashMap<String, String>();
		while((line = b.readLine()) != null){
			split = line.split("\\|");
			// A repeated key keeps its last value.
			mapping.put(split[0],split[1]);

		}
		b.close();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while((line = in.readLine()) != null){


			split = line.split("\\|");
			// Only fields 1 and 2 follow the mapped key; a key with no mapping prints the whole
			// line prefixed with *****.
			if (mapping.get(split[0]) != null)
				System.out.println(mapping.get(split[0]) + "|" + split[1] + "|" + split[2]);
			else
				System.out.println("*****" + line);

		}

		in.close();

	}
}
