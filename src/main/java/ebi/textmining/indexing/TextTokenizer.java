/*
 * Splits text into lowercase word tokens for Lucene by running a monq automaton over the whole
 * input inside the constructor, so every token exists before the first call to next. Each match
 * action appends a token to the TextTokenizerData held as the run's clientData, and next only
 * walks that prepared list. Letter runs, digit runs and one six-character code shape become
 * tokens, tag-like spans go to Noop, entity references such as &amp; are dropped, and all other
 * text is copied by the run.
 */
package ebi.textmining.indexing;

import ebi.textmining.iexml.Noop;

import java.io.IOException;
import java.io.Reader;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.actions.Drop;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

public class TextTokenizer extends Tokenizer {
    protected DfaRun dfaRun;

    protected TextTokenizerData data = new TextTokenizerData();

    public TextTokenizer(Reader input) {
        super(input);
        // Each tokenizer gets its own DfaRun because clientData ties the run to this instance's
        // token list; the compiled dfa is static and shared.
        dfaRun = new DfaRun(dfa);
        dfaRun.clientData = data;
        dfaRun.setIn(new ReaderCharSource(input));
        try {
            // Consumes the reader to its end, so the whole text is tokenized here; an IOException
            // is rethrown as an Error and construction fails.
            dfaRun.filter();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new Error("Should never happen.");
        }

    }

    // Required to make Tokenizer happy
    @Override
	public Token next() throws IOException {
        // Returns null once the prepared list is used up, which ends the token stream.
        return data.next();
    }

    //---------- Regexp stuff

    private static final AbstractFaAction start_plain = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner)
                throws CallbackException {
            // Turns collecting on for the run and removes the matched text from the output buffer.
            runner.collect = true;
            yytext.setLength(start);
        }
    };

    private static final AbstractFaAction end_plain = new AbstractFaAction() {
        public void invoke(StringBuffer yytext, int start, DfaRun runner)
                throws CallbackException {
            runner.collect = false;
            yytext.setLength(start);
        }
    };

    private static class WordAction extends AbstractFaAction {
        public void invoke(StringBuffer yytext, int start, DfaRun r) {
            TextTokenizerData data = (TextTokenizerData) r.clientData;
            data.add(yytext, start, true);
        }
    }

    private static class LowerWordAction extends AbstractFaAction {
        public void invoke(StringBuffer yytext, int start, DfaRun r) {
            TextTokenizerData data = (TextTokenizerData) r.clientData;
            data.add(yytext, start, false);
        }
    }

    private static final WordAction wordAction = new WordAction();

    private static final LowerWordAction lowerWordAction = new LowerWordAction();

    private static final Dfa dfa;

    static {
        try {


            // When two patterns match the same longest text, the higher priority wins: "gene"
            // matches both letter patterns and goes to lowerWordAction, which skips lowercasing,
            // while "Gene" only matches [A-Za-z]+ and is lowercased by wordAction.
            wordAction.setPriority(0);
            lowerWordAction.setPriority(1);
            // A six-character code such as P12345 uses lowerWordAction and so keeps its capitals;
            // digit runs use wordAction, where lowercasing changes nothing.
            Nfa nfa = new Nfa("[a-z]+", lowerWordAction).or("[A-Za-z]+",
                    wordAction).or("[0-9]+", wordAction).or(
                            "[OPQ][0-9][A-Z0-9][A-Z0-9][A-Z0-9][0-9]", lowerWordAction)
                            .or("<([^>]+>)!", new Noop()).or("&[a-z]+;", Drop.DROP);
            dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
        } catch (Exception e) {
            throw new Error("TextTokenizer has some trouble to set up Dfa ... ",
                    e);
        }

    }
}
