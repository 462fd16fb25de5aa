/*
 * Reads the annotated corpus from standard input and, for each <SENT> element, reports the protein
 * pairs that element marks as linked. The outer automaton matches whole sentence elements and
 * drops all text between them. get_sentence reruns each sentence through the inner automaton. That
 * automaton's actions for <p0>…<p9> start and end tags share two parallel stacks and a map keyed
 * by the pair attribute. After the sentence is filtered, each pair that collected exactly two
 * different protein texts is written to standard error as an <r sid id1 id2/> line.
 */
package ebi.textmining.multitag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

/**
 * Parsing of the XML style of the AIMed corpus to produce relations vs. non-relations for each sentence.
 * This class processed the output of {@link AIMed2Annotation} class.
 */
public class AIMed2Relation {
    /** Abstract deterministic finite automaton */
    private static Dfa dfa = null;

    /** Deterministic finite automaton to process each token of the run */
    private static Dfa dfaProt = null;

    /**
     * Pair ids of the currently open pN tags, innermost last; kept entry for entry in step with
     * stackPosition.
     */
    private static Stack<String> stack = new Stack<String>();

    private static Stack<Integer> stackPosition = new Stack<Integer>();

    /**
     * For the current sentence, maps each pair id to the cleaned protein texts seen for it, in the
     * order their closing tags appeared.
     */
    private static HashMap<String, ArrayList<String>> relationMap =
            new HashMap<String, ArrayList<String>>();

    /**
     * All the functions in this class will not get the original token,
     * these functions will perform further parsing using more FA runners,
     * and then replace the original token in the StringBuffer with that
     * pre-produced text
     */
    private static AbstractFaAction get_sentence = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {

            Map<String, String> prot = Xml.splitElement(yytext, start);

            // Shared state is reset for each sentence, so pair ids from an earlier sentence cannot
            // combine with those of this one.
            relationMap.clear();
            stack.clear();
            stackPosition.clear();
            DfaRun dfaRun = new DfaRun(dfaProt);
            dfaRun.clientData = prot.get("sid");
            // Collect mode keeps the whole sentence in the buffer, so an offset pushed at a start
            // tag still points into yytext when the matching end tag fires.
            dfaRun.collect = true;
            try {
                dfaRun.filter(yytext.substring(start));

                for (Map.Entry<String, ArrayList<String>> e : relationMap.entrySet()) {
                    // Only a pair with exactly two entries whose texts differ is reported; a pair
                    // closed once or three times, or one linking two identical names, is skipped.
                    if (e.getValue().size() == 2
                            && !e.getValue().get(0).equals(e.getValue().get(1))) {
                        System.err.println(new StringBuilder("<r sid=\"")
                                .append(prot.get("sid"))
                                .append("\" id1=\"")
                                .append(e.getValue().get(0))
                                .append("\" id2=\"")
                                .append(e.getValue().get(1))
                                .append("\"/>")
                                .toString());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private static AbstractFaAction get_start_p = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            
            Map<String, String> att = Xml.splitElement(yytext, start);
            // Pair id and offset are pushed together and popped together in get_end_p, so nested
            // tags are matched innermost first.
            stack.push(att.get("pair"));
            stackPosition.push(start);
        }
    };
    
    private static AbstractFaAction get_end_p = new AbstractFaAction() {

        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            
            Xml.splitElement(yytext, start);
            String pair = stack.pop();
            int position = stackPosition.pop();
            
            if (relationMap.get(pair) == null) {
                ArrayList<String> p = new ArrayList<String>();
                // Takes the text from the start tag's offset to the end of the closing tag and
                // strips the pN and e tags, e.g. <p1 pair="3"><e>IL-2</e></p1> becomes IL-2.
                p.add(yytext.substring(position, yytext.length())
                        .replaceAll("<\\/p[0-9]>", "")
                        .replaceAll("<\\/?e>", "")
                        .replaceAll("<p[1-2] pair=\"[0-9][0-9]?\">", "")
                        .trim() );
                relationMap.put(pair, p);
                
            } else
                relationMap.get(pair).add(
                        yytext.substring(position, yytext.length())
                        .replaceAll("<\\/p[0-9]>", "")
                        .replaceAll("<\\/?e>", "")
                        .replaceAll("<p[1-2] pair=\"[0-9][0-9]?\">", "")
                        .trim() );
        }
    };


    static {
        try {
            Nfa nfa = new Nfa(Nfa.NOTHING);
            
            // GoofedElement matches a whole sentence element, tags and content, so get_sentence
            // sees the complete sentence in one call.
            nfa.or(Xml.GoofedElement("SENT"), get_sentence);
            
            dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
            
            
            nfa = new Nfa(Nfa.NOTHING);
            nfa.or(Xml.STag("p[0-9]"), get_start_p);
            nfa.or(Xml.ETag("p[0-9]"), get_end_p);
            
            dfaProt = nfa.compile(DfaRun.UNMATCHED_COPY);
            

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] argc) throws IOException {
        DfaRun dfaRun = new DfaRun(dfa);
        dfaRun.setIn(System.in);
        dfaRun.filter(System.out);
    }
}
