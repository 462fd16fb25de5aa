package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class AIMed2RelationTest {
	@Test
	public void printsPairsOfEachSentence() throws Exception {
		String sent = "<SENT sid=\"S1\"><p1 pair=\"1\"><e>IL-2</e></p1> binds <p2 pair=\"1\"><e>IL-2R</e></p2> and <p1 pair=\"2\">X</p1></SENT>";
		PrintStream err = System.err;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setErr(new PrintStream(b, true));
		try {
			assertEquals(sent, TestUtil.run(AIMed2Relation.class, "<doc>" + sent + "\n</doc>"));
		} finally {
			System.setErr(err);
		}
		assertEquals("<r sid=\"S1\" id1=\"IL-2\" id2=\"IL-2R\"/>\n", b.toString());
	}
}
