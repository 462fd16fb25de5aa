/*
 * Checks that ContextClassifier, run with no input or arguments, classifies its built-in example
 * as 1.0 and reports it on the captured stream.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ContextClassifierTest {
	@Test
	public void classifiesTheDemoInstance() throws Exception {
		assertEquals("Message classified as : 1.0 true\n", TestUtil.stderr(() -> TestUtil.run(ContextClassifier.class, "")));
	}
}
