package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class FilterBiolexiconClassifierTest {
	@Test
	public void classifiesTheDemoInstance() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setErr(new PrintStream(b, true));
		try {
			TestUtil.run(FilterBiolexiconClassifier.class, "");
		} finally {
			System.setErr(err);
		}
		assertEquals("Message classified as : 0.0 true\n", b.toString());
	}
}
