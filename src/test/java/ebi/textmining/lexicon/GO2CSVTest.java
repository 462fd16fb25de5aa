/*
 * Checks that a SENT gives its plain element followed by
 * term|concept|evidence|specificity|proximity| for the scored z:go, while the unscored z:go and
 * the list reading none add nothing.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class GO2CSVTest {
	@Test
	public void summarisesEachSentence() throws Exception {
		String in = "<SENT sid=\"1\"><plain>text</plain><list><z:go term=\"cell\" concept=\"GO:0005623\" evidence=\"1\" specificity=\"3\" proximity=\"0\">cell</z:go>"
				+ "<z:go term=\"membrane\" concept=\"GO:0016020\">membrane</z:go></list><list>none</list></SENT>\n";
		assertEquals("<plain>text</plain>cell|GO:0005623|1|3|0|\n", TestUtil.run(GO2CSV.class, in));
	}
}
