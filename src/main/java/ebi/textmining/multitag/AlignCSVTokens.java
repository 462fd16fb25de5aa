package ebi.textmining.multitag;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Aligns semicolon separated token lines read from standard input. The first
 * two fields of each line are kept; from the third field on, each run of
 * columns that are zero on every line is replaced by the length of the run,
 * and the remaining columns are written as 1 or 0.
 */
public class AlignCSVTokens {

	/**
	 * @param argc
	 *            Not used
	 */
	public static void main(String argc[]) throws Exception {

		ArrayList<String[]> lines = new ArrayList<String[]>();
		ArrayList<ArrayList<String>> linesOut = new ArrayList<ArrayList<String>>();

		BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
		String line;
		while ((line = f.readLine()) != null) {
			// String.split drops trailing empty fields, so a trailing ";" does not add a column.
			String[] csv = line.split(";");
			lines.add(csv);
		}
		f.close();

		if (lines.size() > 0) {

			// Every line must have as many fields as the first, or the program exits with -1.
			// Empty input prints nothing.
			int size = lines.get(0).length;

			ArrayList<String> out;

			for (String[] lineCSV : lines) {
				if (lineCSV.length != size) {
					System.err.println("Not all the lines have the same number of tokens");
					System.exit(-1);
				}

				out = new ArrayList<String>();
				// Every line needs at least two fields.
				out.add(lineCSV[0]);
				out.add(lineCSV[1]);

				linesOut.add(out);

			}

			int num_zeros = 0;
			int sum;
			for (int i = 2; i < size; i++) {
				sum = 0;
				for (String[] lineCSV : lines) {
					// Columns from the third on must be integers on every line.
					sum += (new Integer(lineCSV[i])).intValue();
				}
				if (sum == 0)
					num_zeros++;

				// Example: column totals 0,0,3 give "2" and then that column's values. Zero
				// columns at the end, with no nonzero column after them, are never written.
				if (sum > 0) {
					if (num_zeros > 0) {
						for (ArrayList<String> lineC : linesOut)
							lineC.add((new Integer(num_zeros)).toString());
						num_zeros = 0;
					}

					for (int j = 0; j < lines.size(); j++) {
						// Only an exact "1" is written as 1; any other value becomes 0.
						if (lines.get(j)[i].equals("1"))
							linesOut.get(j).add("1");
						else
							linesOut.get(j).add("0");
					}

				}

			}

			for (ArrayList<String> lineC : linesOut) {
				for (String t : lineC) {
					System.out.print(t);
					// Every field is followed by ";", the last one included.
					System.out.print(";");
				}
				System.out.println();
			}

		}

		return;
	}
}
