package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class IMG2GOClassifierTest {
	@Test
	public void classifiesTheSample() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			IMG2GOClassifier.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		assertEquals("Message classified as : 0.0 no\n", out.toString());
	}
}
