/*
 * Sums the integer values of semicolon-separated lines from standard input, column by column from
 * the third column on, and prints the sums as one line with a ; after each. Example: a;b;1;2 and
 * c;d;3;4 print 4;6;. Empty input prints nothing.
 */
package ebi.textmining.multitag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SumCSVLines {
	
	public static void main(String[] argc) throws Exception {
		ArrayList<String[]> lines = new ArrayList<String[]>();
		ArrayList<String> lineOut = new ArrayList<String>();
		BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
		String line = null;
		while((line = f.readLine()) != null) {
			String[] csv = line.split(";");
			lines.add(csv);
		}
		f.close();
		if(lines.size() > 0) {
			int size = lines.get(0).length;
			for(String[] lineCSV : lines) {
				// Every line must have as many fields as the first, or the program exits with -1.
				// split drops trailing empty fields, so a line ending in ; counts fewer.
				if(size != lineCSV.length) {
					System.err.println("Not all the lines have the same number of tokens");
					System.exit(-1);
				}
			}
			for(int i=2;i < size; i++) {
				int sum = 0;
				for(String[] lineCSV : lines) {
					sum += new Integer(lineCSV[i]).intValue();
				}
				lineOut.add(new Integer(sum).toString());
			}
			
			for(String token : lineOut) {
				System.out.print(token);
				System.out.print(";");
			}
			System.out.println();
		}
	}
	
}
