/*
 * Reads verb-labelled corpus text from standard input, copies it to standard output, and writes
 * candidate relations to standard error, one for each verb phrase and protein pair in a sentence.
 * The outer automaton hands each <SENT> element to get_sentence. get_sentence resets the shared
 * protein and verb sets, stores the sentence id in sid, and filters the sentence with dfaR. In
 * that pass the protein and verb actions fill the sets, and the closing </SENT> tag triggers
 * get_end_sentence, which combines them. dfaP is used only inside get_verb, to reduce a verb
 * phrase to its lemmas.
 */
package ebi.textmining.multitag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

/**
 * Parsing of the XML style of the AIMed corpus to produce relations vs. non-relations for each sentence labeled with verb.
 * This class processed the output of {@link AIMed2Verb} class.
 */
public class AIMed2VerbRelation {
    /** Abstract deterministic finite automaton */
    private static Dfa dfa = null;
    /**
     * Inner automaton run over one sentence to collect its proteins and verb phrases.
     */
    private static Dfa dfaR = null;
    /**
     * Rewrites each <c> element of a verb phrase to the value of its l attribute.
     */
    private static Dfa dfaP = null;

    /**
     * Kept as sets, so a protein text or verb phrase that appears twice in a sentence is stored
     * once.
     */
    private static HashSet<String> proteins = new HashSet<String>();
    private static HashSet<String> verbs = new HashSet<String>();
    /**
     * Id of the sentence being filtered, read by get_end_sentence when it prints relations.
     */
    private static String sid = null;

    /**
     * Buffer offsets of open e and pN start tags; each end tag pops the innermost one.
     */
    private static Stack<Integer> pposition = new Stack<Integer>();

    /**
     * All the functions in this class will not get the original token,
     * these functions will perform further parsing using more FA runners,
     * and then replace the original token in the StringBuffer with that
     * pre-produced text
     */
    private static AbstractFaAction get_sentence = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {


            proteins.clear();
            verbs.clear();
            
            Map<String, String> prot = Xml.splitElement(yytext, start);
            
            sid = prot.get("sid");
            
            DfaRun dfaRun = new DfaRun(dfaR);
            // Collect mode keeps the sentence in the buffer, so the offsets held in pposition stay
            // valid until the matching end tags fire.
            dfaRun.collect = true;
            try {
                dfaRun.filter(yytext.substring(start));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    
    
    private static AbstractFaAction get_protein_start = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            pposition.push(start);
        }
    };
    
    private static AbstractFaAction get_protein_end = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            int position = pposition.pop();
            // Nested tags such as <p1 pair="2"><e>X</e></p1> close twice and both closings yield
            // X, which the set keeps once; verb <c> markup inside the span is not removed here.
            proteins.add(yytext.substring(position, yytext.length())
                    .replaceAll("[\b\n]*<e>","")
                    .replaceAll("[\b\n]*</e>","")
                    .replaceAll("[\b\n]*</p1>","").replaceAll("[\b\n]*</p2>","")
                    .replaceAll("[\b\n]*<p1 pair=\"[0-9][0-9]?\">","").replaceAll("[\b\n]*<p2 pair=\"[0-9][0-9]?\">","").trim());
            
        }
    };
    
    private static AbstractFaAction get_verb_one = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            Map<String, String> att = Xml.splitElement(yytext, start);
            verbs.add(att.get("l"));
            
        }
    };
    
    private static AbstractFaAction get_single_verb = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            Map<String, String> att = Xml.splitElement(yytext, start);
            yytext.replace(start, yytext.length(), att.get("l"));
        }
    };
    
    private static AbstractFaAction get_verb = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            
            DfaRun dfaRun = new DfaRun(dfaP);
            try {
                // The phrase is not changed in yytext; only its reduced form is stored, e.g. <c
                // c="v" l="fail">failed</c> to <c c="v" l="bind">bind</c> becomes "fail to bind".
                verbs.add(dfaRun.filter(yytext.substring(start, yytext.length())).trim());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private static AbstractFaAction get_end_sentence = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            // i runs one past the index of p, so k visits only later proteins and each unordered
            // pair is printed once per verb; proteins A, B and C give A-B, A-C and B-C.
            int i = 1;
            // Copied to a list so proteins can be indexed; the order follows the HashSet iteration
            // and is not fixed.
            ArrayList<String> prot = new ArrayList<String>(proteins);
            
            for (String v : verbs) {
                i = 1;
                for (String p : prot) {
                    // Protein texts that still contain verb <c> markup are left out on both sides
                    // of a pair.
                    if (p.indexOf("<c") < 0) {
                        for (int k=i; k<prot.size(); k++) {
                            if (prot.get(k).indexOf("<c") < 0)
                                System.err.println(new StringBuilder("<r sid=\"")
                                    .append(sid)
                                    .append("\" v=\"")
                                    .append(v)
                                    .append("\" id1=\"")
                                    .append(p)
                                    .append("\" id2=\"")
                                    .append(prot.get(k))
                                    .append("\"/>")
                                    .toString());
                        }
                        
                    }
                    i++;
                }
            }
        }
    };

    static {
        try {
            Nfa nfa = new Nfa(Nfa.NOTHING);

            nfa.or(Xml.GoofedElement("SENT"), get_sentence);

            dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
            
            nfa = new Nfa(Nfa.NOTHING);
            
            nfa.or(Xml.STag("e"), get_protein_start);
            nfa.or(Xml.ETag("e"), get_protein_end);
            nfa.or(Xml.STag("p[0-9]+"), get_protein_start);
            nfa.or(Xml.ETag("p[0-9]+"), get_protein_end);
            // Matches one <c> element followed by any number of further <c> elements. Each of
            // these is preceded by spaces, tabs, backspaces or "to" and followed by a single
            // space.
            nfa.or(Xml.GoofedElement("c")+"(([ \b\t]|to)*"+Xml.GoofedElement("c")+" )*", get_verb);
            // The closing sentence tag comes after all of the sentence's proteins and verbs have
            // been collected, so the sets are complete when get_end_sentence runs.
            nfa.or(Xml.ETag("SENT"), get_end_sentence);
            dfaR = nfa.compile(DfaRun.UNMATCHED_COPY);
            
            nfa = new Nfa(Nfa.NOTHING);
            nfa.or(Xml.GoofedElement("c"), get_single_verb);
            
            dfaP = nfa.compile(DfaRun.UNMATCHED_COPY);
            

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
