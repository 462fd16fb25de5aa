/*
 * Checks a list of terms against a reference lexicon, first by exact match and then by the closest
 * n-gram similarity. Both files are read one term per line, lowercased and trimmed. Exact matches
 * are printed with the suffix M as they are read. The rest are kept and, after the whole list is
 * read, each is compared with every lexicon entry; the best entry is printed with its score and
 * the suffix T.
 */
package ebi.textmining.lexicon;

import ebi.tm.sim.NGramPSimilarity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

public class TermMatching {

	private static final String termFile = "/scratch/tmuser/corpus/Ontologies/mesh_terms_clean_final.txt";
	private static final String goTermFile = "/ebi/textmining/tmuser/mesh2go/test_terms.txt";

	/**
	 * Splits on whitespace into a set, so a repeated token is kept once.
	 */
	private static HashSet<String> getStringSet(String string)
	{
		StringTokenizer tokens = new StringTokenizer(string);

		HashSet<String> set = new HashSet<String>();

		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();

			if (!set.contains(token))
				set.add(token);
		}

		return set;
	}

	public static void main(String[] argc) throws IOException
	{
		BufferedReader termf = new BufferedReader(new InputStreamReader(new BufferedInputStream(
				new FileInputStream(new File(termFile)))));

		HashSet<String> terms = new HashSet<String>();

		ArrayList<String> notMatched = new ArrayList<String>();

		System.out.println("Loading terms...");

		String line;

		while ((line = termf.readLine()) != null)
		{

			// Lowercasing and trimming here and for the test terms makes "Cell " and "cell" count
			// as the same term.
			if (!terms.contains(line.toLowerCase().trim()))
				terms.add(line.toLowerCase().trim());
		}

		termf.close();

		System.out.println("Loaded!");

		termf = new BufferedReader(new InputStreamReader(new BufferedInputStream(
				new FileInputStream(new File(goTermFile)))));

		while ((line = termf.readLine()) != null)
		{
			if (!terms.contains(line.toLowerCase().trim()))
				notMatched.add(line.toLowerCase().trim());
			else
				System.out.println(line.toLowerCase().trim() + "|M");
		}

		termf.close();

		HashSet<String> membrane = new HashSet<String>();

		membrane.add("cell");
		membrane.add("membrane");

		NGramPSimilarity ngram = NGramPSimilarity.getInstance(false);

		// Runs one similarity call per lexicon entry for each unmatched term.
		for (String term : notMatched)
		{
			// Starting at 0.0 with a strict comparison means ties keep the first entry in the
			// set's iteration order, and if no score exceeds zero the line shows an empty match
			// with 0.0.
			double similarity = 0.0;
			String similarityString = "";

			for (String string : terms)
			{
				double sTerms = ngram.sim(string, term);

				if (sTerms > similarity)
				{
					similarity = sTerms;
					similarityString = string;
				}
			}

			System.out.println(term + "|" + similarityString + "|" + similarity + "|T");
		}
	}
}
