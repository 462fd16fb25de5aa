/*
 * Cuts spans out of source files and prints each one as a spanTREC element on standard output. The
 * first file maps pmids to file names. The second lists pmid, start and offset separated by tabs.
 * A file is reread only when the pmid differs from the previous line's, so lines for one pmid
 * should be adjacent.
 */
package ebi.textmining.trec.indexing;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class SpanCollector {
	
	private static String fileName = "";
	private static String pmid = "";
	private static Hashtable<String, String> pmid_file = new Hashtable<String, String>();
	
	private static void printSpan(StringBuffer document, int start, int offset) {		
		System.out.println("<spanTREC pmid=\"" + pmid + "\" fileName=\"" + fileName + "\" start=\"" + start + "\" offset=\"" + offset + "\">" + 
		document.substring(start, start + offset) + "</spanTREC>");
	}
	
	public static void main(String[] args) throws IOException {		
		BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(args[0])))));

		String line;
		while ((line = f.readLine()) != null) {
			String[] tokens = line.split(" ");
			// Each line is a pmid and a file name separated by one space; a repeated pmid keeps
			// the later file name.
			pmid_file.put(tokens[0], tokens[1]);
		}
		f.close();

		f = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(args[1])))));
		
		StringBuffer document = new StringBuffer();

		while ((line = f.readLine()) != null) {		
			String tokens[] = line.split("\t");

			if (!pmid.equals(tokens[0])) {
				fileName = pmid_file.get(tokens[0]);
				document = new StringBuffer();

				FileInputStream in = new FileInputStream(new File(fileName));

				int c;

				while ((c = in.read()) != -1) {
					// Each byte becomes one char, so start and offset count bytes of the file.
					document.append((char) c);
				}
				in.close();
			}

			pmid = tokens[0];
			int position = Integer.valueOf(tokens[1]);
			int offset = Integer.valueOf(tokens[2]);
			System.err.println(line);
			printSpan(document, position, offset);
		} 
	}
}
