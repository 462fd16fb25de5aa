/*
 * Checks that ContextFilterEntity keeps protein tags that its context model accepts and strips the
 * others down to their text, both on standard input and as a server.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ContextFilterEntityTest {
	/**
	 * The second tag marks the common word "the". It is expected to lose its markup, while the p53
	 * tag stays.
	 */
	static final String IN = "<doc><text>The <z:uniprot fb=\"3\" ids=\"7157\">p53</z:uniprot> binds <z:uniprot fb=\"1\" ids=\"672\">the</z:uniprot> DNA.</text></doc>";
	static final String OUT = "<doc><text>The <z:uniprot fb=\"3\" ids=\"7157\">p53</z:uniprot> binds the DNA.</text></doc>";

	@Test
	public void keepsIdsOfTaggedProteinsOnStdinAndOverItsPort() throws Exception {
		// endsWith is used because the output may carry text before the document.
		assertTrue(TestUtil.run(ContextFilterEntity.class, IN).endsWith(OUT));
		// With the argument server, the class answers on the port TestUtil.port gives for that
		// name, and it must give the same output there.
		TestUtil.start(ContextFilterEntity.class, "server");
		assertTrue(TestUtil.request(TestUtil.port("ContextFilterEntityHuman"), IN).endsWith(OUT));
	}

	@Test
	public void aTaggedProteinEqualToTheTermCountsThoughALongerOneComesFirst() throws Exception {
		// The tagger finds tp53 and p53; the set gives tp53 first.
		String in = "<text>The <z:uniprot fb=\"3\" ids=\"7157\">p53</z:uniprot> and tp53 bind.</text>";
		// Nothing is stripped: the tagged p53 must still be recognized, even though the sentence
		// also holds the longer tp53.
		assertTrue(TestUtil.run(ContextFilterEntity.class, in).endsWith(in));
	}

	@Test
	public void aTagWithoutIdsKeepsOnlyItsText() throws Exception {
		// A tag without an ids attribute is removed and only its text stays.
		String out = TestUtil.run(ContextFilterEntity.class, "<text>The <z:uniprot fb=\"1\">x</z:uniprot> binds.</text>");
		assertTrue(out, out.endsWith("<text>The x binds.</text>"));
	}
}
