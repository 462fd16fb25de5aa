/*
 * Merges repeated r entries of an MWT dictionary read from standard input, keeping only the p1 and
 * p2 attributes. get_template toggles the static collect flag, and get_r fills the static patterns
 * map keyed by the r content while that flag is on. Both callbacks are reached only through the
 * DFA compiled in the static block. main writes the merged dictionary after filter() has read all
 * input, and ends it with generic patterns under a %0 template.
 */
package ebi.textmining.iexml.term;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

/**
 * Merges the MWT patterns read from standard input:
 * the fb counts of identical patterns are summed and their ids joined.
 */
public class MergeSwissprotMWT {

    private static Dfa dfa = null;
    private static boolean collect= false;
    private static HashMap<String,HashMap<String,String>> patterns = new HashMap<String,HashMap<String,String>>();
	
	/**
	 * collect is off after a template whose content is exactly %0 and on after any other template.
	 * r elements before the first template are skipped because collect starts false.
	 */
	private static AbstractFaAction get_template = new AbstractFaAction() {			
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			
			Map<String,String> map = Xml.splitElement(yytext, start);

			if(map.get(">").compareTo("%0") == 0)
				collect = false;
			else
				collect = true;
		}
	};    
    
    private static AbstractFaAction get_r = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			if(collect) {
				Map<String,String> map = Xml.splitElement(yytext,start);
				String pattern = map.get(">");
				
				// A first occurrence keeps p1 and p2 as given, and any other attribute on the r
				// element is dropped.
				if(patterns.get(pattern) == null) {
					HashMap<String,String> newPattern = new HashMap<String,String>();
					
					newPattern.put("p1",map.get("p1"));
					newPattern.put("p2",map.get("p2"));
					
					patterns.put(pattern, newPattern);
				} else {
					
					// p1 values are summed as integers, e.g. "4" and "1" give "5". A missing or
					// non-numeric value throws NumberFormatException out of the callback.
					patterns.get(pattern).put("p1",new Integer(new Integer(patterns.get(pattern).get("p1")).intValue()+new Integer(map.get("p1"))).toString());					
					// p2 values accumulate with commas, so three occurrences with ids X, Y and Z
					// end as "X,Y,Z".
					patterns.get(pattern).put("p2",patterns.get(pattern).get("p2")+","+map.get("p2"));					
				}
			}
		}
	};
    
    static {    	
    	
    	/*
    	 let's try to compile the dfa
    	 */
    	
    	Nfa nfa = new Nfa(Nfa.NOTHING);
    	try {    	    			                
            nfa.or(Xml.GoofedElement("template"),get_template);   
            nfa.or(Xml.GoofedElement("r"),get_r);
            
            dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
            
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    
	public static void main(String[] argc) throws IOException {

    	DfaRun runner = new DfaRun(dfa);
        
    	runner.setIn(System.in);        
        runner.filter();
        
        System.out.println("<?xml version='1.0'?>");        
        System.out.println("<mwt>");
        System.out.println("<template><z:uniprot fb=\"%1\" ids=\"%2\">%0</z:uniprot></template>");
        
        for(Map.Entry<String,HashMap<String,String>> entry: patterns.entrySet()) {
        	StringBuilder string = new StringBuilder("<r");
        	// Attributes are printed in HashMap iteration order, and each merged pattern yields
        	// exactly one r line.
        	for(Map.Entry<String,String> parameter: entry.getValue().entrySet()) {
        		string.append(" ").append(parameter.getKey()).append("=");
        		string.append("\"").append(parameter.getValue()).append("\"");
        	}
        	string.append(">");
        	string.append(entry.getKey());
        	string.append("</r>");
        	
        	System.out.println(string);
        }
     
        System.out.println("<template>%0</template>");
        System.out.println("<r><z:[^>]*>(.*</z)!:[^>]*></r>");        
        System.out.println("<r>(([+\\-]|\\+/-|-/\\\\+)[\\r\\n\\t ]*)?[0-9]+([,.][0-9][0-9][0-9])*([.][0-9]*)?[\\r\\n\\t ]*(%|[$]|([A-Za-z]+(/[A-Za-z]+)*))?</r>");
        System.out.println("<r>[Ff]ig(ures?|s?[.])[\\r\\n\\t ]*[0-9]+[A-Za-z]*</r>");
        System.out.println("<r>&lt;/?[A-Za-z_0-9\\-]+[^&gt;]+&gt;</r>");
        System.out.println("</mwt>");
    }
}
