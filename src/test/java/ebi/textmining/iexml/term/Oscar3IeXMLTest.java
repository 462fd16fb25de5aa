/*
 * Starts the Oscar3IeXML service and checks that it wraps each chemical name in a SENT in a z:e
 * element, numbering ids from 1 in text order and leaving other words alone.
 */
package ebi.textmining.iexml.term;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class Oscar3IeXMLTest {
	@Test
	public void marksChemicalNames() throws Exception {
		TestUtil.start(Oscar3IeXML.class);
		assertEquals("<a><SENT sid=\"1\"><z:e sem=\"chemical\" type=\"CM\" ids=\"1\">Ethanol</z:e> and <z:e sem=\"chemical\" type=\"CM\" ids=\"2\">benzene</z:e> bind the cell.</SENT></a>",
				TestUtil.request(TestUtil.port("Oscar3IeXML"), "<a><SENT sid=\"1\">Ethanol and benzene bind the cell.</SENT></a>"));
	}
}
