package ebi.textmining.multitag;

import java.io.IOException;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;

/**
 * Parsing of the XML style of the AIMed corpus to produce text file with verb instead of tokens
 *
 * The input looks as follow:
 *  <tok>
 *   <sur>gp41prevention</sur>
 *       <lem cat="na" tense="01" person="00" number="0" gender="0" mood="00" degree="00">gp41prevention</lem>
 *   </tok>
 */
public class AIMed2Verb {
    /** Abstract deterministic finite automaton */
    private static Dfa dfa = null;


    private static AbstractFaAction get_pos = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            // The match starts with <sur>, so tokens[0] is empty, tokens[1] is the surface form
            // and tokens[2] holds the <lem> element.
            String[] tokens = yytext.substring(start).split("<sur>|<\\/sur>");
            Map<String, String> att = Xml.splitElement(new StringBuffer(tokens[2]), 0);
            
            // Verbs become <c c="v" l="lemma">surface</c>, for example <c c="v"
            // l="bind">binds</c>. Any other category keeps only the surface form.
            if (att.get("cat").equals("v"))
                yytext.replace(start, yytext.length(), new StringBuilder("<c c=\"v\" l=\"")
                        .append(att.get(">"))
                        .append("\">")
                        .append(tokens[1])
                        .append("</c>")
                        .toString());
            else
                yytext.replace(start, yytext.length(), tokens[1]);
            
        }
    };


    static {
        try {
            Nfa nfa = new Nfa(Nfa.NOTHING);

            // Replacing each newline plus <tok> with a space joins the tokens onto one line.
            nfa.or("\n" + Xml.STag("tok"), new Printf(" "));
            nfa.or("<sur>(.*</lem>)!", get_pos);
            nfa.or(Xml.ETag("tok"), new Printf(""));
            // Keeps </e> on the same line as the tokens it closes.
            nfa.or("\n</e>", new Printf(" </e>"));
            
            dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
            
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
