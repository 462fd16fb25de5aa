/*
 * Runs the classifier with no input and checks the one line it writes to standard error.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class IMG2GOClassifierTest {
	@Test
	public void classifiesTheSample() throws Exception {
		assertEquals("Message classified as : 0.0 no\n", TestUtil.stderr(() -> TestUtil.run(IMG2GOClassifier.class, "")));
	}
}
