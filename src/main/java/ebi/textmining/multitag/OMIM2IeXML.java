/*
 * Converts annotated lines from standard input into E tags and prints them all on one line, each
 * followed by a single space. Blank lines and lines starting with a double quote or [ are skipped.
 * The first two space-separated tokens of every other line are skipped too.
 */
package ebi.textmining.multitag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OMIM2IeXML {
	public static void main(String[] argc) throws IOException {
		// Creating reader
		BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
		StringBuffer result = new StringBuffer();
		for (String line; (line = f.readLine()) != null;) {
			if (line.trim().length() > 0 && !line.trim().matches("^\\\".*") && !line.trim().matches("^\\[.*")) {
				String[] tokens = line.trim().split(" ");
				for (int i = 2; i < tokens.length; i++) {
					// Splits on "{", "|" or "}": "BRCA1{1:GENE}" gives ["BRCA1", "1:GENE"] and
					// becomes <E sem="uniprot">BRCA1</E>. A token without them stays plain text.
					String[] tokenComponent = tokens[i].split("[{|}]");
					
					String start = "";
					String end = "";
					// The type is the text after the first colon of the braced part. A colon at
					// position 0, or no braces, leaves the token untagged, and anything after a |
					// inside the braces is dropped.
					if(tokenComponent.length > 1 && tokenComponent[1].indexOf(":") > 0) {
						String GENE = "uniprot";
						String DISEASE = "Disease or Syndrome";
						String types = tokenComponent[1].substring(tokenComponent[1].indexOf(":") + 1);

						types = types.replaceAll("DISEASE", DISEASE).replaceAll("GENE", GENE);
						
						start = "<E sem=\"" + types + "\">";
						end = "</E>";
					}
					String entry = start + tokenComponent[0] + end; 
					result.append(entry).append(" ");
				}
			}
		}
		System.out.println(result);
	}
}
