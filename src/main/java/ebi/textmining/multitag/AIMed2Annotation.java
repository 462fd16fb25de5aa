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
 * Parsing of the AIMed corpus to produce text with the protein annotations.
 *
 * The title (TI) and abstract (AB) fields of each entry are wrapped into
 * <MedlineCitation><text>...</text></MedlineCitation>, one per line, and every
 * <prot> element inside them is turned into an <e> element. Everything else is dropped.
 *
 * Interaction pairs are extracted in a further step
 * (see class {@link ebi.textmining.multitag.AIMed2Relation}).
 */
public class AIMed2Annotation {

    /** Abstract deterministic finite automaton */
    private static Dfa dfa = null;

    /** Deterministic finite automaton to process each token of the run */
    private static Dfa dfaProt = null;

    /**
     * All the functions in this class will not get the original token,
     * these functions will perform further parsing using more FA runners,
     * and then replace the original token in the StringBuffer with that
     * pre-produced text
     */
    private static AbstractFaAction get_text = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {

            // Hands the last five characters (the four-character field marker and the one before
            // it) back to the input, so the next TI or AB rule can start at that marker.
            runner.unskip(yytext, yytext.length()-5); // push back the following field marker
            DfaRun dfaRun = new DfaRun(dfaProt);
            try {
                
                // start+4 skips the "TI -" or "AB -" prefix. Only <prot> tags in the field body
                // are rewritten to <e>; the rest is copied.
                yytext.replace(start, yytext.length(), 
                        "<MedlineCitation><text>"
                        + dfaRun.filter(yytext.substring(start+4, yytext.length()))
                        + "</text></MedlineCitation>\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private static AbstractFaAction get_prot = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner) {
            Map<String, String> prot = Xml.splitElement(yytext, start);
            
            yytext.replace(start, yytext.length(), new StringBuilder("<z:uniprot>")
                    .append(prot.get(">"))
                    .append("</z:uniprot>")
                    .toString());
        }
    };

    static {
        try {
            Nfa nfa = new Nfa(Nfa.NOTHING);

            /** Process the TI (Title) and AB (Abstract) fields up to the next field marker */
            nfa.or("TI - (.*(AB -|PG -|AD -|Co -))!", get_text);
            nfa.or("AB - (.*(TI -|PG -|AD -|Co -))!", get_text);
            

            // Anything outside TI and AB fields is discarded.
            dfa = nfa.compile(DfaRun.UNMATCHED_DROP);
            
            nfa = new Nfa(Nfa.NOTHING);
            // Any attributes on <prot> are lost; only a bare <e> is written.
            nfa.or(Xml.STag("prot"), new Printf("<e>"));
            nfa.or(Xml.ETag("prot"), new Printf("</e>"));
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
