/*
 * Scans every term of a Lucene index and ranks words by their summed document frequency. A term is
 * kept only if it comes from the abstract or title field, occurs in more than 10000 documents,
 * does not start with P, Q or O, is not listed by CommonWords and does not parse as an int. The
 * same word's counts from both fields are added together, and the 100 highest totals are printed.
 */
package ebi.textmining.clustering;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import oltr.ir.CommonWords;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;

public class ClusterTopTerms
{
    private static final String indexPath = "/nobackup/vol2/research/textmining/Retrieval/Index"; 
    	
	/**
	 * Returns true only when the text parses as a Java int: "42" gives true, "3.5" gives false.
	 */
	private static boolean isNumber(String number)
	{		
		try
		{
			Integer.parseInt(number);
			return true;
		}catch (Exception e)
		{
			return false;
		}
	}
	
	public static void main (String arg[]) throws IOException
	{
		IndexReader indexReader = IndexReader.open(indexPath); 
		
		
		HashMap<String, Integer>stringFreq = new HashMap<String, Integer>();
		
		
		HashMap<String, ArrayList<Term>>stringTerm = new HashMap<String, ArrayList<Term>>();
		
		TermEnum termEnum = indexReader.terms();

		while(termEnum.next())
		{
			if(termEnum.docFreq()>10000
					&& (termEnum.term().field().equals("AbstractText") || termEnum.term().field().equals("ArticleTitle"))
					&& !termEnum.term().text().startsWith("P")
					&& !termEnum.term().text().startsWith("Q")
					&& !termEnum.term().text().startsWith("O")
					&&!CommonWords.checkWord(termEnum.term().text())
					&&!isNumber(termEnum.term().text()))
			{
				// One word can arrive once per field, so 12000 in AbstractText and 15000 in
				// ArticleTitle total 27000.
				if(stringFreq.get(termEnum.term().text()) == null)
				{
					stringFreq.put(termEnum.term().text(), termEnum.docFreq());					
				}else {
					stringFreq.put(termEnum.term().text(), termEnum.docFreq()+stringFreq.get(termEnum.term().text()));					
				}
				// Collects every matching Term object under its text, alongside the totals.
				if(stringTerm.get(termEnum.term().text()) == null)
				{
					stringTerm.put(termEnum.term().text(), new ArrayList<Term>());
				}
				stringTerm.get(termEnum.term().text()).add(termEnum.term());
			}
		}

		System.out.println(stringFreq.size());

		List<Entry<String, Integer>> myList = new ArrayList<Entry<String, Integer>>(stringFreq.entrySet());		
		
		
		 // Sorts by total in descending order; equal totals compare as 0, so the stable sort keeps
		 // their relative order.
		 Collections.sort(myList, new Comparator<Map.Entry<String, Integer>>()
		    {
		        public int compare(Map.Entry<String, Integer> o1,
		                           Map.Entry<String, Integer> o2)
		        {		            
		        	if(o1.getValue().equals(o2.getValue()))
		        		return 0;
		        	return o1.getValue() < o2.getValue() ? 1 : -1;
		        }
		    });
		
		int counter = 0;
		for(Entry<String, Integer> entry : myList)
		{
			System.out.println(entry.getKey()+"/"+entry.getValue());
			counter++;
			// Stops after 100 entries, or earlier if fewer words passed the filter.
			if(counter==100)
				break;
		}	
		
		System.out.println("cancer / "+stringFreq.get("cancer"));		
		stringTerm.get("cancer");
		indexReader.close();
	}
			
}
