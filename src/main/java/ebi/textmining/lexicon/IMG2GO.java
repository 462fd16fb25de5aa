package ebi.textmining.lexicon;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weka.core.Attribute;
import weka.core.Instance;

public class IMG2GO {

	/**
	 * Writes the term to the script's stdin and prefixes each output line with a predicted value.
	 * Lines are separated by newlines. Each line needs at least four fields, with
	 * evidence third and specificity fourth. Any exception gives the fixed "0.0|||".
	 */
	private static String goTagger(String term)
	{
		try
		{
			Process proc = Runtime.getRuntime().exec("/homes/tmuser/work/Jane/script.sh");
			proc.getOutputStream().write(term.getBytes());
			proc.getOutputStream().close();

			BufferedReader f;

			f = new BufferedReader(new InputStreamReader(
					new BufferedInputStream(proc.getInputStream())));

			String line;
			StringBuffer buffer = new StringBuffer();

			while ((line = f.readLine()) != null)
			{
				// The delimiter set is backslash and pipe. Adjacent delimiters are collapsed, so
				// an empty field shifts the later ones.
				StringTokenizer tokens = new StringTokenizer(line, "\\|");

				String goTerm = tokens.nextToken();
				tokens.nextToken();
				double evidence = new Double(tokens.nextToken()).doubleValue();
				double specificity = new Double(tokens.nextToken()).doubleValue();

				IMG2GOClassifier classifier = new IMG2GOClassifier();
				double predicted = 0.0;

				// Terms starting with "EC" score 1.0 without consulting the classifier.
				if (goTerm.startsWith("EC"))
					predicted = 1.0;
				else if (classifier.buildModel())
				{
					Instance instance = new Instance(2);

					Attribute evidenceAtrribute = classifier.instances.attribute("evidence");
					instance.setValue(evidenceAtrribute, evidence);

					Attribute specificityAttribute = classifier.instances.attribute("specificity");
					instance.setValue(specificityAttribute, specificity);
					instance.setDataset(classifier.instances);

					predicted = classifier.messageCl.classifyInstance(instance);
				}

				if (buffer.length() > 0) buffer.append("\n");
				buffer.append(predicted).append("|").append(line);
			}

			proc.destroy();

			return buffer.toString();
		}
		catch (Exception e)
		{
			return "0.0|||";
		}

	}

	private static String processTerm(String term)
	{
		String result;

		term = term.trim();
		// Matches a trailing EC number such as "(EC 3.1.-.-)"; '-' is allowed after the first
		// group.
		Pattern pattern = Pattern.compile("\\(EC [0-9]+(\\.[0-9\\-]+)*\\)$");
		Matcher matcher = pattern.matcher(term);
		String ECnumber = "";

		if (matcher.find())
		{
			ECnumber = matcher.group().replace("(", "").replace(")", "");
			term = term.substring(0, matcher.start());

			// Only a fully specified EC number is looked up. One containing '-' falls back to the
			// term text.
			if (ECnumber.indexOf('-') < 0)
			{
				result = goTagger(ECnumber);
				String[] array = result.split("\\|");

				// If the EC lookup found nothing or its fields 1 and 6 differ, the term text without
				// the EC suffix is used instead.
				if (array.length < 7 || !array[1].equals(array[6]))
					result = goTagger(term);
			}
			else
				result = goTagger(term);
		}
		else
			result = goTagger(term);

		return result;
	}

	public static void main(String[] argc) throws IOException
	{
		BufferedReader f;

		f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
		String line;

		while ((line = f.readLine()) != null)
			System.out.println(processTerm(line));
	}

}
