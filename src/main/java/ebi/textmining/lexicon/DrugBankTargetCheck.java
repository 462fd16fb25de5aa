/*
 * Echoes each line of standard input whose first 14 characters equal a whole line of the file
 * named by the first argument, and prefixes the other lines with ====.
 */
package ebi.textmining.lexicon;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

public class DrugBankTargetCheck {

	public static void main(String[] argc)
	throws IOException
	{
		String line;
		BufferedReader b = new BufferedReader (new InputStreamReader (new  FileInputStream(argc[0])));
		HashSet<String> dt = new HashSet<String>();
		while((line = b.readLine()) != null){
			dt.add(line);

		}
		b.close();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while((line = in.readLine()) != null){

			try{
				// A line shorter than 14 characters makes substring throw; it is printed after
				// //// with the exception message, and the run goes on.
				if (dt.contains(line.substring(0,14)))
					System.out.println(line);
				else
					System.out.println("===="+line);
			}catch(Exception e){
				System.out.println("////" + line +  "|" + e.getMessage());
			}
		}

		in.close();

	}

}
