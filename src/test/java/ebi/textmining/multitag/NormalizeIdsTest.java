/*
 * Checks that NormalizeIds rewrites sem/ids tags into id and grp attributes, both on standard
 * input and as a server on a given port.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class NormalizeIdsTest {
	@Test
	public void rewritesTagsOnStdinAndOnItsPort() throws Exception {
		String in = "<p><e sem=\"species\" ids=\"9606,10090\" x=\"1\">mice</e> <e sem=\"go\" onto=\"cellular_component\" ids=\"GO:0005634\">nucleus</e> <e sem=\"drug\">x</e></p>\n";
		// Each id gets its sem prefix and the ids are joined by |, except GO ids, which keep their
		// own prefix. Other attributes are kept, and the tag without ids is left unchanged.
		String out = "<p><e id=\"species:9606|species:10090\" grp=\"LIVB\" x=\"1\">mice</e> <e id=\"GO:0005634\" grp=\"ANAT\" onto=\"cellular_component\">nucleus</e> <e sem=\"drug\">x</e></p>\n";
		assertEquals(out, TestUtil.run(NormalizeIds.class, in));
		// The argument is the port number the request below uses.
		TestUtil.start(NormalizeIds.class, "7030");
		assertEquals(out, TestUtil.request(7030, in));
	}
}
