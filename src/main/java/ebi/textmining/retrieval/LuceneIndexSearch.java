/*
 * Reads phrases from standard input, one per line, and runs each against a Lucene index at a fixed
 * path. Each phrase is wrapped in quotes to make a phrase query. One line is printed per phrase:
 * the quoted text, its parse against AbstractText, and the hit count when searched over title,
 * abstract and MeSH fields together.
 */
package ebi.textmining.retrieval;

import index.analyzer.MARAnalyzer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;

public class LuceneIndexSearch {
	private final static String indexDirectoryPath="/ebi/pcfarm2/textmining/Retrieval/Index";
	@SuppressWarnings("deprecation")
	public static void main(String args[]) throws ParseException{
		String s;
		IndexReader ireader=null;
		try {
			// Reader and searcher are closed only after input ends; an IOException skips both
			// closes and prints a message.
			ireader=IndexReader.open(indexDirectoryPath);
			IndexSearcher isearcher=new IndexSearcher(FSDirectory.getDirectory(indexDirectoryPath,false));
			MARAnalyzer analyzer=new MARAnalyzer();
			BufferedReader buf=
				new BufferedReader(
						new InputStreamReader(
								new BufferedInputStream(
										System.in
								)
						)
				);
			QueryParser queryParser=new QueryParser("AbstractText",analyzer);
			while ((s=buf.readLine())!=null){
				s=s.trim();
				String cs="\""+s+"\"";
				// A line that fails to parse throws ParseException out of main, ending the loop.
				System.out.println(
						cs+"|"+
						queryParser.parse(cs)+"|"+
						"Abstract+Title+MeshHeadingList: "+
						isearcher.search(queryParser.parse(
								"ArticleTitle: "+cs+" AbstractText:"+cs+" MeshHeadingList:"+cs
						)).
						length()
				);
			}
			isearcher.close();
			ireader.close();
		}catch(IOException ioe){
			System.err.println("Error opening the index file. The path may not have been properly initialized.");
	        System.err.println(ioe.getMessage());
		}
	}	
}
