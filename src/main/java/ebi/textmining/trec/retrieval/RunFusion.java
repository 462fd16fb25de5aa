/*
 * Fuses two retrieval runs by summing, for each query, the scores of every passage found in either
 * run and printing the top 1000 passages in descending order of summed score. A passage is
 * identified by document id, start and end fields joined with underscores; a passage present in
 * only one run keeps that run's score. Output lines carry query, document, rank, fused score, the
 * two position fields and the run tag from the third argument. Queries are emitted in string
 * order, so "10" comes before "2".
 */
package ebi.textmining.trec.retrieval;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class RunFusion {

	public static void main(String[] args)throws IOException {


		// Map query id to passage key to score for the first run; the second map holds the same
		// for the second run.
		HashMap<String,HashMap<String,Double>> queries1=new HashMap<String, HashMap<String,Double>>();
		HashMap<String,HashMap<String,Double>> queries2=new HashMap<String, HashMap<String,Double>>();
		
		BufferedReader reader=new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(args[0])))));
		String line;
		while((line=reader.readLine())!=null){
			// Each line needs at least six whitespace-separated tokens, else nextToken throws; the
			// third token is skipped.
			StringTokenizer tokens=new StringTokenizer(line);
			String q_id=tokens.nextToken();
			String doc_id=tokens.nextToken();
			tokens.nextToken();
			String score=tokens.nextToken();	

			String start=tokens.nextToken();	
			String end=tokens.nextToken();	

			// For example, document 123 with fields 10 and 50 becomes "123_10_50"; ids must not
			// contain underscores or the split at output misaligns.
			String doc_ref=doc_id+"_"+start+"_"+end;	
			if(!queries1.containsKey(q_id)){
				HashMap<String,Double> content=new HashMap<String,Double>();
				content.put(doc_ref,Double.valueOf(score));
				queries1.put(q_id,content);
			}
			else
				queries1.get(q_id).put(doc_ref,Double.valueOf(score));
		}
		reader.close();
		
		reader=new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(args[1])))));
		while((line=reader.readLine())!=null){
			StringTokenizer tokens=new StringTokenizer(line);
			String q_id=tokens.nextToken();
			String doc_id=tokens.nextToken();
			tokens.nextToken();
			String score=tokens.nextToken();	

			String start=tokens.nextToken();	
			String end=tokens.nextToken();	

			String doc_ref=doc_id+"_"+start+"_"+end;	
			if(!queries2.containsKey(q_id)){
				HashMap<String,Double> content=new HashMap<String,Double>();
				content.put(doc_ref,Double.valueOf(score));
				queries2.put(q_id,content);
			}
			else
				queries2.get(q_id).put(doc_ref,Double.valueOf(score));
		}
		reader.close();
	
		TreeSet<String> queries=new TreeSet<String>();
		queries.addAll(queries1.keySet());
		queries.addAll(queries2.keySet());
		
		for(String query:queries){
			
			HashSet<String> docs=new HashSet<String>();
			if(queries1.containsKey(query)){
				docs.addAll(queries1.get(query).keySet());
			}
			if(queries2.containsKey(query)){
				docs.addAll(queries2.get(query).keySet());
			}
			
			HashMap<String,Double> result=new HashMap<String, Double>();
			
			// For example, scores 0.4 and 0.3 for the same passage give 0.7.
			for(String doc:docs){
				double value=0;
				if(queries1.get(query)!=null&&queries1.get(query).containsKey(doc)){
					value=value+queries1.get(query).get(doc);
				}
				if(queries2.get(query)!=null&&queries2.get(query).containsKey(doc)){
					value=value+queries2.get(query).get(doc);
				}
				result.put(doc, value);
			}

			
		    ArrayList<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String, Double>>(result.entrySet());
		    // Sorts descending by fused score; equal scores keep HashMap iteration order, since
		    // the sort is stable.
		    Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
		        public int compare(Map.Entry<String, Double> e1, Map.Entry<String, Double> e2) {
		            return e2.getValue().compareTo(e1.getValue());
		        }
		    });

		    int count=1;
		    for (Map.Entry<String, Double> item : list) {
		    	// Caps the output at ranks 1 to 1000 per query.
		    	if(count==1001)
		    		break;
		    	StringTokenizer tokens=new StringTokenizer(item.getKey(),"_");
		    	String doc=tokens.nextToken();
		    	String start=tokens.nextToken();
		    	String length=tokens.nextToken();
		       System.out.println(query +"\t"+doc+"\t"+count+"\t"+item.getValue()+"\t"+start+"\t"+length+"\t"+args[2]);
		       ++count;
		    }
			
		}
		

	}
}
