/*
 * Rewrites a fixed XML file to standard output. Each EXTRACTED_GO element becomes a go_predict
 * element, and go_predict_set tags are inserted after each PASSAGE end tag and before each ENTRY
 * end tag. For every EXTRACTED_GO match, filter_entry runs the nested automaton dfaE over the
 * element's content with a fresh GoAnnotation as clientData, and filter_entity fills that object
 * from the child elements. dfaE is compiled before the outer run starts, which filter_entry relies
 * on.
 */
package ebi.textmining.retrieval;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;

public class Couto2Sylvain {

	private static final String pretagged_antonio = "/ebi/textmining/BioCreative/corpus/ebi_18Jan2007.xml";

	private static Dfa dfaE = null;

	private static AbstractFaAction filter_entity = new AbstractFaAction() {

		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			
			HashMap map = Xml.splitElement(yytext, start);
			GoAnnotation goa = (GoAnnotation) runner.clientData;
			
			// The map key < holds the child's tag name and > its content. The content is trimmed,
			// and a child seen twice overwrites the earlier value.
			if (((String) map.get("<")).equals("GO_ACC")) goa.setId(((String) map.get(">")).trim());
			else if (((String) map.get("<")).equals("GO_NAME")) goa.setName(((String) map.get(">")).trim());
			else if (((String) map.get("<")).equals("FIGO_SCORE")) goa.setFigoScore(((String) map.get(">")).trim());
			else if (((String) map.get("<")).equals("CAC_SCORE")) goa.setCacScore(((String) map.get(">")).trim());
			
			
		}		
	};
	
	// replaces an EXTRACTED_GO element by a go_predict element built from its children
	private static AbstractFaAction filter_entry = new AbstractFaAction() {

		public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
			
			try {

				
				HashMap map = Xml.splitElement(yytext, start);
				
				DfaRun dfaRun = new DfaRun(dfaE);
				dfaRun.clientData = new GoAnnotation();
				// Only the element's content is fed to dfaE, so the EXTRACTED_GO tags themselves
				// never reach it.
				dfaRun.setIn(new ByteArrayInputStream(((String) map.get(">")).getBytes()));
				dfaRun.filter();					
				
				// Replacing the match from start onward is what makes the outer run write the
				// go_predict element instead of the original.
				yytext.delete(start, yytext.length());
				yytext.append(dfaRun.clientData);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	};
	
	static {
		
		try {
			
			// %0 in Printf stands for the matched text, so each PASSAGE end tag is kept with the
			// opening set tag after it, and each ENTRY end tag is kept after the closing set tag.
			Nfa nfa = new Nfa(Xml.GoofedElement("EXTRACTED_GO"), filter_entry)
			.or(Xml.ETag("PASSAGE"), new Printf("%0<go_predict_set>"))
			.or(Xml.ETag("ENTRY"), new Printf("</go_predict_set>%0"));
			
			Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
			

			Nfa nfaE = new Nfa(Xml.GoofedElement("GO_ACC"), filter_entity)
			.or(Xml.GoofedElement("FIGO_SCORE"), filter_entity)
			.or(Xml.GoofedElement("CAC_SCORE"), filter_entity)
			.or(Xml.GoofedElement("GO_NAME"), filter_entity);
			
			dfaE = nfaE.compile(DfaRun.UNMATCHED_COPY);
			
			FileInputStream stream = new FileInputStream(new File(pretagged_antonio));

			DfaRun dfaRun = new DfaRun(dfa);
			dfaRun.setIn(stream);
			dfaRun.filter(System.out);					
			stream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	private static class GoAnnotation {
		
		private String id = null;
		private String name = null;
		private String figoScore = null;
		private String cacScore = null;
		
		public String getId() {
			// For example, a stored 0005634 gives GO:0005634; with no GO_ACC child the result is
			// GO:null.
			return "GO:"+id;
		}
		public String getName() {
			return name;
		}
		public String getFigoScore() {
			return figoScore;
		}
		public String getCacScore() {
			return cacScore;
		}
		
		
		public void setId(String id) {
			this.id = id;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setFigoScore(String figoScore) {
			this.figoScore = figoScore;
		}
		public void setCacScore(String cacScore) {
			this.cacScore = cacScore;
		}
		
		@Override
		public String toString() {
			// The score attribute takes the CAC score, and the name serves as both the term
			// attribute and the element text; a missing child shows as null.
			return 
				"<go_predict" +
					" concept=\""+getId()+"\"" +
					" score=\""+getCacScore()+"\"" +
					" term=\""+getName()+"\"" +
				">" + getName() + "</go_predict>";
		}
		
	}
	
	/**
	 * Does nothing itself; the static initializer, which runs when the class is loaded, does the
	 * conversion.
	 */
	public static void main(String[] argc) {
	}
}
