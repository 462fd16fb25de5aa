/*
 * Prints one secondary|primary pair for each nonblank line listed under the Secondary_Accession_No
 * header of a drug card read from standard input, skipping "Not Available".
 */
package ebi.textmining.lexicon;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DrugBankIdMapping {

	public static void main(String[] argc) throws IOException {

		BufferedReader f = new BufferedReader(new InputStreamReader(
				new BufferedInputStream(System.in)));

		String line;
		String id = null;
		boolean collect = false;

		while ((line = f.readLine()) != null) {

			if (line.startsWith("#BEGIN_DRUGCARD")) {

				id = line.split(" ")[1];
				collect = false;

			} else if (line.startsWith("# Secondary_Accession_No:")) {
				collect = true;
			} else if (line.startsWith("#")) {
				collect = false;
			} else if (collect && line.trim().length() > 0
					&& !line.equals("Not Available")) {
				System.out.println(line + "|" + id);
			}

		}

	}
}
