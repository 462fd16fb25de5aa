/*
 * Prints id|target lines from drug-card text on standard input, taking every nonblank value other
 * than "Not Available" listed under a header that starts with "# Drug_Target_" and ends with
 * "SwissProt_ID:".
 */
package ebi.textmining.lexicon;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DrugBankTarget {

	public static void main(String[] argc)
	throws IOException
	{

		BufferedReader f = new BufferedReader (new InputStreamReader(new BufferedInputStream(System.in)));

		String line;
		String id = null;
		boolean collect = false;

		while((line = f.readLine())!= null){

			if (line.startsWith("#BEGIN_DRUGCARD")){

				id = line.split(" ")[1];
				collect = false;

			}else if(line.startsWith("# Drug_Target_") && line.endsWith("SwissProt_ID:")){
				collect = true;
			}else if (line.startsWith("#")){
				// Any other header line, including the next card header's branch above, ends the
				// list.
				collect = false;
			}else if (collect && line.trim().length()>0 && !line.equals("Not Available")){
				System.out.println(id+"|"+line);
			}

		}

	}

}
