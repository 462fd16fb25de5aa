package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ContextClassifierTest {
	@Test
	public void classifiesTheDemoInstance() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setErr(new PrintStream(b, true));
		try {
			TestUtil.run(ContextClassifier.class, "");
		} finally {
			System.setErr(err);
		}
		assertEquals("Message classified as : 1.0 true\n", b.toString());
	}
}
