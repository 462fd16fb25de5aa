/*
 * Filters standard input to standard output with a monq automaton. Inside PASSAGE elements it
 * removes the start and end tags of a fixed set of element names, keeping their content, and turns
 * any other < or > into an entity; text that no rule matches is copied as read. A ContextManager
 * supplies the PASSAGE rules and the IfContext guards, and the run's clientData holds the nesting
 * state they read, so that state must be set before filtering.
 */
package ebi.textmining.retrieval;

import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.jfa.actions.Printf;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;

public class CleanBioTags {

	public static void main(String[] argc) {
		
		try {
			// create the nfa; inside PASSAGE the listed tags are dropped and stray brackets escaped
			Nfa nfa = new Nfa(Nfa.NOTHING);
			// The manager adds its own rules to this same Nfa, so the automaton built below also
			// recognises the PASSAGE start and end tags.
			ContextManager cmgr = new ContextManager(nfa);
			// The returned context is active between a PASSAGE start tag and its end tag, and
			// every IfContext below tests it before running its action.
			Context ctx = cmgr.addXml("PASSAGE");

			// Each rule pairs a tag pattern with Printf(""), which replaces the matched tag with
			// nothing. The text between a start and end tag is not part of the match, so it stays
			// in the output. Stripping another name inside PASSAGE takes one more STag and ETag
			// pair here.
			nfa.or(Xml.STag("A"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("A"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("AC"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("AC"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("ATL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("ATL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("B"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("B"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("BBR"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("BBR"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("C"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("C"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("CAPTION"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("CAPTION"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("DE"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("DE"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("ENTRY"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("ENTRY"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("ENTRY_ID"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("ENTRY_ID"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("ENTRY_NR"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("ENTRY_NR"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("EXREF"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("EXREF"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("EXLNK"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("F"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("F"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("FIG"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("FIG"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("FIGR"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("FR"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("FR"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("GLOSREF"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GLOSREF"), new IfContext(ctx, new Printf("")));
			// The tag name is a regular expression, so the backslash makes the dot literal. This
			// pair matches a tag named GLOSREF. rather than GLOSREF followed by any character.
			nfa.or(Xml.STag("GLOSREF\\."), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GLOSREF\\."), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("GO_CLASS"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GO_CLASS"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("GO_CONCEPT"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GO_CONCEPT"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("GO_DENSITY"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GO_DENSITY"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("GO_EVAL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GO_EVAL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("GOID"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GOID"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("GO_LEN"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GO_LEN"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("GO_LEVEL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("GO_LEVEL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("IC_NORM"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("IC_NORM"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("IC_PRONORM"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("IC_PRONORM"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("INF"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("INF"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("IT"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("IT"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("LEGEND"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("LEGEND"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("MI"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("MI"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("NU"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("NU"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("P"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("P"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("PMID"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("PMID"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("PROT_EVAL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("PROT_EVAL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("R"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("R"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("RUNID"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("RUNID"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("SBT"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("SBT"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("SC"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("SC"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("SEC"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("SEC"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("SP_ACC"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("SP_ACC"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("ST"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("ST"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("SUP"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("SUP"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("TBL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("TBL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("TBLBDY"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("TBLBDY"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("TBLFN"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("TBLFN"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("UNL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("UNL"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.STag("UP"), new IfContext(ctx, new Printf("")));
			nfa.or(Xml.ETag("UP"), new IfContext(ctx, new Printf("")));

			// These single-character rules win only where no longer rule matches, because the
			// automaton takes the longest match. A whole <B> goes to its tag rule, while a lone <
			// in text becomes &lt;. An unlisted tag such as <XYZ> comes out as &lt;XYZ&gt;.
			nfa.or("<", new IfContext(ctx, new Printf("&lt;")));
			nfa.or(">", new IfContext(ctx, new Printf("&gt;")));
			
			// UNMATCHED_COPY passes every stretch of input that no rule matches through to the
			// output unchanged.
			Dfa dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
			
			
			// filter stdin to stdout
			DfaRun dfaRun = new DfaRun(dfa);
			// The context rules and IfContext guards keep their PASSAGE nesting in this stack
			// provider, so it must be in place before filter starts.
			dfaRun.clientData = ContextManager.createStackProvider();
			// Characters are read from standard input through a ReaderCharSource.
			dfaRun.setIn(new ReaderCharSource(System.in));
			
			// Runs until standard input ends, writing each action's output and the copied text to
			// standard output.
			dfaRun.filter(System.out);
		} catch (Exception e) {
			// An error is only printed, and anything already written to standard output stays
			// there.
			e.printStackTrace();
		}
	}

}
