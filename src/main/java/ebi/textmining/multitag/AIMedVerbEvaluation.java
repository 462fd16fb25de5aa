/*
 * Scores predicted verb-labelled relations against a gold standard. main first filters the file
 * named by the first argument, turning each <r .../> element into a Relation in gs_relations. It
 * then filters the second file into relations, which also record the verb. compare runs only after
 * both passes because it reads both sets. compare prints the two set sizes, one score line per
 * verb, and then every gold relation that no prediction matched.
 */
package ebi.textmining.multitag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;

public class AIMedVerbEvaluation {
    /** Abstract deterministic finite automaton */
    private static Dfa dfa = null;
    private static Dfa dfaR = null;
    
    /**
     * Gold relations; found is set on each one that some prediction matches.
     */
    private static HashSet<Relation> gs_relations = new HashSet<Relation>();

    private static HashSet<Relation> relations = new HashSet<Relation>();

    
    private static AbstractFaAction get_gs_relation = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {

            Map<String, String> prot = Xml.splitElement(yytext, start);
            // Relation is a non-static inner class, so an enclosing instance is created just to
            // construct it.
            Relation r = (new AIMedVerbEvaluation()).new Relation();
            r.id1 = prot.get("id1");
            r.id2 = prot.get("id2");
            r.sid = prot.get("sid");
            gs_relations.add(r);
        }
    };
    
    private static AbstractFaAction get_relation = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            try {
                Map<String, String> prot = Xml.splitElement(yytext, start);
                Relation r = (new AIMedVerbEvaluation()).new Relation();
                r.sid = prot.get("sid");
                r.id1 = prot.get("id1");
                r.id2 = prot.get("id2");
                r.verb = prot.get("v");
                relations.add(r);
            }
            catch (Exception e) {
                // A malformed element is printed with a ** prefix, and then the run stops with
                // exit status -1.
                System.out.println("**"+yytext.substring(start));
                e.printStackTrace();
                System.exit(-1);
            }
        }
    };
    
    static {
        try {
            Nfa nfa = new Nfa(Nfa.NOTHING);

            // Shortest match from <r to the first "/>, so each self-closing r element becomes one
            // token.
            nfa.or("<r(.*\"/>)!", get_gs_relation);

            dfa =  nfa.compile(DfaRun.UNMATCHED_COPY);
            
            nfa = new Nfa(Nfa.NOTHING);
            
            nfa.or("<r(.*\"/>)!", get_relation);

            dfaR =  nfa.compile(DfaRun.UNMATCHED_COPY);

        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Relation does not override equals or hashCode, so both sets keep every parsed element, even
     * repeated ones.
     */
    private class Relation {
        String sid = "";
        String id1 = "";
        String id2 = "";
        String verb = "";
        boolean found = false;
        
        @Override
        public String toString() {
            return new StringBuilder(String.valueOf(sid))
                .append("/")
                .append(id1)
                .append("/")
                .append(id2)
                .append("/")
                .append(verb)
                .toString();
        }
    }
    
    private static void compare() {
        HashSet<String> verbs = new HashSet<String>();
        HashMap<String, Integer> positives = new HashMap<String,Integer>();
        HashMap<String, Integer> negatives = new HashMap<String,Integer>();
        int positive,negative;
        System.out.println(new StringBuilder()
                .append(gs_relations.size())
                .append(" ")
                .append(relations.size())
                .toString());
        for (Relation r : relations) {
            verbs.add(r.verb);
            boolean positiveFound = false;
            
            // A prediction counts as a hit when some gold relation has the same sentence id and
            // the same two ids in either order; only the first such gold relation is counted and
            // marked found.
            for (Relation rg : gs_relations)
                if (rg.sid.equals(r.sid)
                        && ((rg.id1.equals(r.id1) && rg.id2.equals(r.id2)) ||
                                (rg.id2.equals(r.id1) && rg.id1.equals(r.id2)))) {
                    if (positives.get(r.verb) == null)
                        positives.put(r.verb, 1);
                    else
                        positives.put(r.verb, positives.get(r.verb)+1);
                    
                    positiveFound = true;
                    rg.found = true;
                    break;
                }
            
            if (!positiveFound) {
                if (negatives.get(r.verb) == null)
                    negatives.put(r.verb, 1);
                else
                    negatives.put(r.verb, negatives.get(r.verb)+1);
            }
        }
        
        for (String verb : verbs) {
            // Both counts start at one, and recorded counts get one added, so a verb with 3 hits
            // and 1 miss scores 4 and 2, giving precision 4/6.
            positive = 1;
            negative = 1;
            
            if (positives.get(verb) != null)
                positive = positives.get(verb)+1;
            if (negatives.get(verb) != null)
                negative = negatives.get(verb)+1;
            
            double precision = (double)positive/(positive+negative);
            // Recall divides by the whole gold set, not by gold relations per verb; with 100 gold
            // relations the example gives recall 0.04 and F about 0.0755, printed as 7.55.
            double recall = (double)positive/gs_relations.size();
            double f_measure = 2*precision*recall/(precision+recall);
            // Line format is F|verb|positive|negative|precision|recall, with F, precision and
            // recall as percentages.
            System.out.println(new StringBuilder()
                    .append(100*f_measure)
                    .append("|")
                    .append(verb)
                    .append("|")
                    .append(positive)
                    .append("|")
                    .append(negative)
                    .append("|")
                    .append(100*precision)
                    .append("|")
                    .append(100*recall)
                    .toString());
        }
        
        // Gold relations matched by no prediction of any verb are printed as sid/id1/id2/, with
        // the verb part left empty.
        for (Relation rg : gs_relations)
            if (!rg.found)
                System.out.println(rg);
        
    }

    public static void main(String[] argc) throws IOException {
       
        DfaRun dfaRun = new DfaRun(dfa);
        // The gold file must be read first, since the first automaton fills gs_relations and the
        // second fills relations.
        try (FileInputStream in = new FileInputStream(new File(argc[0]))) {
            dfaRun.setIn(in);
            dfaRun.filter();
        }

        dfaRun = new DfaRun(dfaR);
        try (FileInputStream in = new FileInputStream(new File(argc[1]))) {
            dfaRun.setIn(in);
            dfaRun.filter();
        }
        
        compare();
    }
}
