/*
 * Parses each line of stdin as a chemical name with OPSIN and prints the XML of each resulting
 * element; if parsing throws, the line is printed unchanged, so every input line gives some
 * output.
 */
package ebi.textmining.lexicon;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import nu.xom.Element;

import uk.ac.cam.ch.wwmm.opsin.Parser;

public class Oscar3Chemicals {

	public static void parse(String string)
	{
		try
		{
			Parser parser = new Parser();
			
			for (Element e : parser.parse(string))
	           System.out.println(e.toXML());
		}
		catch (Exception e)
		{
			System.out.println(string);
		}
	}
	
	public static void main(String[] argc) throws Exception
	{
		BufferedReader f;
		f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
		
		String line;
		while ((line = f.readLine()) != null)
			parse(line);
		
		f.close();
	}

}
