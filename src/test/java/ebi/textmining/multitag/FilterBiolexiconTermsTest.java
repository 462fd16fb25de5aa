/*
 * Checks that FilterBiolexiconTerms strips the tags it rejects, both over its service port and
 * through main, and that concurrent clients each get their own full answer. A single service is
 * started for the whole class.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class FilterBiolexiconTermsTest {
	/**
	 * The kinase tag has isGenericEnzime true and is expected to lose its markup. The p53 tag,
	 * which is otherwise alike but has false, stays.
	 */
	static final String IN = "<s><z:uniprot fb=\"3\" ids=\"P1\" nbEntries=\"4\" nbTax=\"2\" isGenericEnzime=\"true\">kinase</z:uniprot> and "
			+ "<z:uniprot fb=\"3\" ids=\"P04637\" nbEntries=\"4\" nbTax=\"2\" isGenericEnzime=\"false\">p53</z:uniprot></s>";
	static final String OUT = "<s>kinase and <z:uniprot fb=\"3\" ids=\"P04637\" nbEntries=\"4\" nbTax=\"2\" isGenericEnzime=\"false\">p53</z:uniprot></s>";

	// Started once: each main rebuilds the shared model, which must not happen while clients are served.
	@BeforeClass
	public static void startService() {
		TestUtil.start(FilterBiolexiconTerms.class);
	}

	@Test
	public void dropsRejectedTermsOnStdinAndOverItsPort() throws Exception {
		assertTrue(TestUtil.request(TestUtil.port("FilterBiolexiconHuman"), IN).endsWith(OUT));
		// The same input run through main with the argument local must give the same output.
		assertTrue(TestUtil.run(FilterBiolexiconTerms.class, IN, "local").endsWith(OUT));
	}

	@Test
	public void clientsAtOnceEachGetTheirOwnAnswer() throws Exception {
		int port = TestUtil.port("FilterBiolexiconHuman");
		// Eight clients at once each send 200 copies of the sample. Each must get back exactly 200
		// copies of OUT, so output mixed between connections would fail.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> answers = new ArrayList<Future<String>>();
		for (int i = 0; i < 8; i++)
			answers.add(pool.submit(() -> TestUtil.request(port, IN.repeat(200))));
		for (Future<String> answer : answers)
			assertEquals(OUT.repeat(200), answer.get());
		// Stops the pool's threads once all answers are checked.
		pool.shutdown();
	}
}
