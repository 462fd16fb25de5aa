/*
 * Fetches PubMed XML for PMIDs read from standard input, whitespace-separated across any lines.
 * The PMIDs are grouped into comma-separated batches for efetch. The inner lines of each response
 * are printed between one shared header and closing PubmedArticleSet tag, so the output is a
 * single merged document. retrieve instead returns the raw response stream for a given list.
 */
package ebi.textmining.retrieval;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class PubMedPMID {
	private final static int max_docs=700;
	/**
	 * An empty list makes substring(1) throw, since no leading comma is there to drop.
	 */
	public static InputStream retrieve(ArrayList <Integer> documents) throws IOException{
		StringBuffer docList=new StringBuffer();
		for (Integer doc:documents){
			docList.append(","+doc);
		}
		
		URL url=new URL("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&id="+docList.substring(1)+"&retmode=xml");
		return url.openStream();
	}
	private static void retrieveDocuments(String docList){
		try{
			URL url=new URL("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&id="+docList+"&retmode=xml");
			InputStream urlStream=url.openStream();
			BufferedReader fURL=new BufferedReader(
					new InputStreamReader(
							new BufferedInputStream(
									url.openStream()
							)
					)
			);
 
			// Lines strictly between the response's opening and closing set tags are printed: the
			// close check runs before printing and the open check after, so neither tag line is
			// printed.
			boolean article=false;
			for (String line;(line=fURL.readLine())!=null;){
				if (line.trim().equals("</PubmedArticleSet>")){
					article=false;
				}
				if (article){
					System.out.println(line);
				}
				if (line.trim().equals("<PubmedArticleSet>")){
					article=true;
				}
			}
			
			urlStream.close();
			fURL.close();    
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void main(String args[]){
		try{
			BufferedReader buf=
				new BufferedReader(
						new InputStreamReader(
								new BufferedInputStream(
										System.in
								)
						)
				);
			String s;
			StringBuilder docList=null;
			int i=1;
			System.out.println("<?xml version=\"1.0\"?>");
			System.out.println("<!DOCTYPE PubmedArticleSet PUBLIC \"-//NLM//DTD PubMedArticle, 1st January 2006//EN\" \"http://www.ncbi.nlm.nih.gov/entrez/query/DTD/pubmed_060101.dtd\">");
			System.out.println("<PubmedArticleSet>");
			while ((s=buf.readLine())!=null){
				
				for (StringTokenizer stg=new StringTokenizer(s);stg.hasMoreTokens();){
					String document=stg.nextToken();
					if (docList==null){
						docList=new StringBuilder(document);
					}else{
						docList.append(",").append(document);
					}
					// i starts at 1 and is pre-incremented, so after n ids it is n+1 and a batch
					// is sent at 699 ids.
					if (++i>=max_docs) {
						//get the collected batch of abstracts
						retrieveDocuments(docList.toString());
						docList=null;
						i=1;
					}
				}
				
			}
			// Sends the last partial batch, if any ids remain.
			if (docList!=null){
				retrieveDocuments(docList.toString());				
			}
			System.out.println("</PubmedArticleSet>");
			buf.close();				
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
}
