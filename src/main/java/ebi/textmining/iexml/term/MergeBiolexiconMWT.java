/*
 * Reads an MWT dictionary as XML on standard input and folds together every r entry whose pattern
 * text repeats under a non-generic template. It then prints one merged MWT dictionary. The two
 * callbacks are driven by the DFA compiled in the static block and share static state:
 * get_template sets the collect flag that get_r checks, and get_r fills the patterns map keyed by
 * pattern text. main first drains the whole input through the DFA. It then writes a fixed header
 * template, one r element per merged pattern, and a fixed tail of generic patterns.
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

public class MergeBiolexiconMWT {

    /**
     * Compiled once in the static block; if compiling throws, the exception is only printed and
     * this stays null.
     */
    private static Dfa dfa = null;
    private static boolean collect= false;
    private static HashMap<String,HashMap<String,String>> patterns = new HashMap<String,HashMap<String,String>>();

    /**
     * A template whose content is exactly %0 turns merging off for the r elements after it, and
     * any other template turns it on. collect starts false, so r elements before the first
     * template are skipped. The generic tail that main prints sits under a %0 template, so feeding
     * this output back in leaves those tail patterns unmerged.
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

                // First occurrence: p1 to p8 are copied as found, and an attribute missing from
                // the element is stored as null.
                if(patterns.get(pattern) == null) {
                    HashMap<String,String> newPattern = new HashMap<String,String>();

                    newPattern.put("p1",map.get("p1"));
                    newPattern.put("p2",map.get("p2"));
                    newPattern.put("p3",map.get("p3"));
                    newPattern.put("p4",map.get("p4"));
                    newPattern.put("p5",map.get("p5"));
                    newPattern.put("p6",map.get("p6"));
                    newPattern.put("p7",map.get("p7"));
                    newPattern.put("p8",map.get("p8"));

                    patterns.put(pattern, newPattern);
                } else {

                    // On a repeat occurrence, p1, p4 and p7 are added as integers, for example
                    // p1="2" then p1="3" gives p1="5". Both values must parse as decimal integers
                    // or NumberFormatException leaves the callback.
                    patterns.get(pattern).put("p1",new Integer(new Integer(patterns.get(pattern).get("p1")).intValue()+new Integer(map.get("p1"))).toString());
                    patterns.get(pattern).put("p4",new Integer(new Integer(patterns.get(pattern).get("p4")).intValue()+new Integer(map.get("p4"))).toString());
                    patterns.get(pattern).put("p7",new Integer(new Integer(patterns.get(pattern).get("p7")).intValue()+new Integer(map.get("p7"))).toString());

                    // p2, p3, p5 and p8 are joined with commas in input order, so ids "A" then "B"
                    // give "A,B"; p6 keeps the value from the first occurrence.
                    patterns.get(pattern).put("p2",patterns.get(pattern).get("p2")+","+map.get("p2"));
                    patterns.get(pattern).put("p3",patterns.get(pattern).get("p3")+","+map.get("p3"));
                    patterns.get(pattern).put("p5",patterns.get(pattern).get("p5")+","+map.get("p5"));
                    patterns.get(pattern).put("p8",patterns.get(pattern).get("p8")+","+map.get("p8"));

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

        // Printing starts only after filter() has consumed all of standard input, because the
        // merged map is complete only then.
        System.out.println("<?xml version='1.0'?>");
        System.out.println("<mwt>");
        System.out.println("<template><z:uniprot fb=\"%1\" ids=\"%2\" namesPerEntry=\"%3\" nbEntries=\"%4\" taxonomies=\"%5\" isGenericEnzime=\"%6\" nbTax=\"%7\" source=\"%8\">%0</z:uniprot></template>");

        for(Map.Entry<String,HashMap<String,String>> entry: patterns.entrySet()) {
            StringBuilder string = new StringBuilder("<r");
            // Attributes come out in HashMap iteration order rather than p1 to p8 order, and the
            // pattern text is written back unchanged as the element content.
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
