/*
 * Compares entity spans from two files, the first taken as the benchmark, and prints precision,
 * recall, F-measure and the unmatched spans on each side. Inside text elements, each E element
 * collects the w elements it contains. At its end tag the span is recorded as the document and
 * token ids of its first and last kept token. Static fields inE, tokens and model are shared by
 * the callbacks, so main resets them and points model at a fresh set before each file.
 */
package ebi.textmining.multitag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;

public class NEEvaluation {

	private static Dfa				dfa		= null;
	/**
	 * True between an E start and end tag; w elements outside E are ignored.
	 */
	private static boolean 				inE=false;
	private static ArrayList<Map<String, String>> tokens= new ArrayList<Map<String, String>>();
	private static HashSet<String> model=null;

	private static AbstractFaAction	get_token	= new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			if(inE){
				Map<String, String> map = Xml.splitElement(yytext, start);
				// Tokens whose sem contains "uniprot" are left out; tokens without sem are kept.
				if(!map.containsKey("sem") || map.get("sem").indexOf("uniprot")<0)
					tokens.add(map);
			}
		}
		
	};
	
	private static AbstractFaAction	end_e	= new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			inE=false;
			if(tokens.size()>0)
				model.add(tokens.get(0).get("document_id")+"_"+tokens.get(0).get("token_id")+"_"+tokens.get(tokens.size()-1).get("document_id")+"_"+tokens.get(tokens.size()-1).get("token_id"));
			tokens = new ArrayList<Map<String, String>>();
		}
	};
	
	private static AbstractFaAction	start_e	= new AbstractFaAction() {
		@Override
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			inE=true;
			tokens = new ArrayList<Map<String, String>>();
		}
	};
	
	static{
		try {

			/*Initialise DFA*/
			Nfa nfa = new Nfa(Nfa.NOTHING);
			ContextManager cmgr = new ContextManager(nfa);
			// E callbacks go through IfContext on this context, so they fire only inside text
			// elements.
			Context ctx = cmgr.addXml("text");
			nfa.or(Xml.GoofedElement("w"), get_token)
			.or(Xml.STag("E"), new IfContext().ifthen(ctx, start_e).setPriority(-1))
			.or("<E ([^>]+ >)!", new IfContext().ifthen(ctx, start_e).setPriority(-2))
			.or("</E([^>]*>)!",new IfContext().ifthen(ctx,end_e).setPriority(-1));
			
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Precision is shared spans over model2's size, recall over model1's. E.g. 10 benchmark, 8
	 * ours, 6 shared: precision 0.75, recall 0.6, F about 0.667, printed times 100.
	 */
	private static void evaluate(HashSet<String> model1, HashSet<String> model2 ){
		double relevant = model1.size();
		double matched = model2.size();
		HashSet<String> relevantMatched = new HashSet<String>(); 
		
		for(String disease: model1){
			if(model2.contains(disease)){
				relevantMatched.add(disease);
			}
		}
		
		double precision = (double)(relevantMatched.size())/matched;
		double recall = (double)(relevantMatched.size())/relevant;


		System.out.println("Annotations in benchmark: "+relevant);
		System.out.println("Annotations in our corpus: "+matched);
		System.out.println("Annotations matched: "+relevantMatched.size());

		System.out.println("Precision:"+precision*100);
		System.out.println("Recall:"+recall*100);
		System.out.println("F-measure:"+2*precision*recall/(precision+recall)*100);
		
		System.out.println("OMIM not in our system");
		for(String disease: model1){
			if(!relevantMatched.contains(disease))
				System.out.println(disease);
		}
		System.out.println("In our system, not in OMIM");
		
		for(String disease: model2){
			if(!relevantMatched.contains(disease))
				System.out.println(disease);
		}
		
		
	}
	
	public static void main(String[] args) throws IOException {
		HashSet<String> model1 = new HashSet<String>();
		
		inE=false;
		tokens = new ArrayList<Map<String, String>>();
		model = model1;
		DfaRun dfaRun = new DfaRun(dfa);
		// The context manager needs a stack provider as client data to track text nesting.
		dfaRun.clientData = ContextManager.createStackProvider();
		try (FileInputStream in = new FileInputStream(new File(args[0]))) {
			dfaRun.setIn(in);
			dfaRun.filter();
		}
		
		HashSet<String> model2 = new HashSet<String>();
		
		inE=false;
		tokens = new ArrayList<Map<String, String>>();
		model = model2;
		dfaRun = new DfaRun(dfa);
		dfaRun.clientData = ContextManager.createStackProvider();
		try (FileInputStream in = new FileInputStream(new File(args[1]))) {
			dfaRun.setIn(in);
			dfaRun.filter();
		}
		
		// model1 is the benchmark, model2 the system output.
		evaluate(model1,model2);

	}

}
