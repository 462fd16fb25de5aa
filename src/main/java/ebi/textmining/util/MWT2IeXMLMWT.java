/*
 * Filters XML from standard input to standard output and copies everything it does not match. A
 * template element whose content carries an ids attribute sets the shared static namespace and
 * id_number, and is rewritten as a template wrapping an e element. Each later r or t element that
 * carries the id_number attribute has that attribute's comma-separated ids rewritten as
 * namespace:id:group. Group starts as the command-line argument and is replaced when a p2
 * attribute names a GO branch. A template must therefore come before the expressions it applies
 * to.
 */
package ebi.textmining.util;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CompileDfaException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReSyntaxException;
import monq.jfa.Xml;

/**
 * Converts an MWT set to an IeXML like markup with unique ids.
 */
public class MWT2IeXMLMWT {
	private static String namespace = null; 
	private static String id_number = null;
	private static String group = null;
	/**
	 * The template's content is parsed again as an element; for content <z:go ids="%1">x</z:go>
	 * this gives namespace "go" and id_number "p1".
	 */
	private static AbstractFaAction get_template = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Map<String,String> map = Xml.splitElement(yytext, start);
			String template = map.get(">");
			Map<String,String> tmap = Xml.splitElement(new StringBuffer(template),0);
			
			namespace = null;
			// Both are cleared first, so a template without ids leaves no earlier namespace in
			// effect, and its text is kept unchanged.
			id_number = null;
			if (tmap.containsKey("ids")) {
				namespace = tmap.get("<").replaceAll("z:", ""); 
				id_number = "p"+tmap.get("ids").replaceAll("%", "");
				StringBuilder result = new StringBuilder("<template><e id=\""+tmap.get("ids")+"\"");
				
				for (Map.Entry<String,String> entry: tmap.entrySet()) {
					if (entry.getKey().compareTo("<")==0) continue;
					if (entry.getKey().compareTo(">")==0) continue;
					if (entry.getKey().compareTo("ids")==0) continue;
					result.append(" ").append(entry.getKey()).append("=\"").append(entry.getValue()).append("\"");
				}
				result.append(">").append(tmap.get(">")).append("</e></template>");
				// Replaces the whole match, from start to the end of the buffer, with the rebuilt
				// template.
				yytext.replace(start, yytext.length(), result.toString());
			}
		}
	};
	
	/**
	 * Rebuilds one r or t element, keeping every attribute except the one named by id_number,
	 * which gets the IeXML ids.
	 */
	private static AbstractFaAction get_expression = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun r) {
			Map<String,String> map = Xml.splitElement(yytext, start);
		
			if (map.containsKey(id_number)) {
			
				// Group is static and is only reassigned here, so a value set by p2 stays in
				// effect for every later element without p2.
				if (map.containsKey("p2")) {
					if (map.get("p2").compareTo("molecular_function")==0) group = "PHYS";
					else if (map.get("p2").compareTo("biological_process")==0) group = "PHEN";
					else if (map.get("p2").compareTo("cellular_component")==0) group = "ANAT";
				}
				StringBuilder expression = new StringBuilder("<").append(map.get("<"));
				
				for (Map.Entry<String,String> entry: map.entrySet()) {
					if (entry.getKey().compareTo("<")==0) continue;
					if (entry.getKey().compareTo(">")==0) continue;
					if (entry.getKey().compareTo(id_number)==0) {
					
						// For "GO:0001,GO:0002" with namespace go and group PHYS this yields
						// "go:0001:PHYS|go:0002:PHYS"; substring(1) drops the leading "|".
						String [] ids = entry.getValue().split(",");
						StringBuilder ids_iexml = new StringBuilder();
						for (String id: ids)
							ids_iexml.append("|").append(namespace).append(":")
							.append(id.replaceAll("GO:", ""))
							.append(":").append(group);
						expression.append(" ").append(entry.getKey()).append("=").append("\"")
						.append(ids_iexml.substring(1)).append("\"");
						
						continue;
					}	
					expression.append(" ").append(entry.getKey()).append("=").append("\"")
					.append(entry.getValue()).append("\"");
				}
				expression.append(">").append(map.get(">")).append("</").append(map.get("<")).append(">");
				yytext.replace(start, yytext.length(), expression.toString());
			}
		}
	};
	
	public static void main(String[] args) 
	throws CompileDfaException, IOException, ReSyntaxException {
		
		// The first argument is required and gives the starting group.
		group = args[0];
		Nfa nfa = new Nfa(Nfa.NOTHING);
		nfa.or(Xml.GoofedElement("template"),get_template);
		nfa.or(Xml.GoofedElement("r"),get_expression);
		nfa.or(Xml.GoofedElement("t"),get_expression);
		
		
		Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		DfaRun r = new DfaRun(dfa);
		r.setIn(System.in);
		r.filter(System.out);
	}
}
