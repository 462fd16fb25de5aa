package ebi.textmining.retrieval;

import ebi.tm.ittagger.Tokenizer;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

/**
 * Prints the tokens found in each MedlineCitation of an xml file,
 * the same token may appear more than one time.
 * 
 * 
 */
public class DocumentFrequency {

  private static Dfa dfa = null;
 
  /** Nfa action to extract the text **/
  private static AbstractFaAction get_text = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {

      HashMap map = Xml.splitElement(yytext,start);
      ((StringBuilder)runner.clientData).append( " ").append(map.get(">"));
    }
  };

  /** Nfa action to tokenize the text **/
  private static AbstractFaAction tokenize_text = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) 
      throws CallbackException {

	HashSet<String> tokens = getTokens(((StringBuilder)runner.clientData).toString());

	for(String token : tokens)
	    System.out.println(token);
	runner.clientData = new StringBuilder();
    }
  };

  static {

    try {

      Nfa nfa = new Nfa(Xml.GoofedElement("text"), get_text).or(Xml.ETag("MedlineCitation"), tokenize_text);
      // compile to dfa
      dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

    } catch(Exception e) {
      e.printStackTrace();
    }
  }

    private static HashSet<String> getTokens(String text){
	HashSet<String> result = new HashSet<String>();

	String[] tokens = Tokenizer.getTokens(text);
	for(int i=0; i < tokens.length; i++)
	    if(!result.contains(tokens[i]))
		result.add(tokens[i]);

	return result;
    }
  public static void main(String[] argc) throws IOException {

    // this has to be set up just once per DfaRun. It also might change
    // the behaviour of yytext and friends
    DfaRun dfaRun = new DfaRun(dfa);
    dfaRun.clientData = new StringBuilder();
    dfaRun.setIn(System.in); 
    dfaRun.filter();
  }
}
