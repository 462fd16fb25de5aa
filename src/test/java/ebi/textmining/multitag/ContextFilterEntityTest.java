package ebi.textmining.multitag;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ContextFilterEntityTest {
	static final String IN = "<doc><text>The <z:uniprot fb=\"3\" ids=\"7157\">p53</z:uniprot> binds <z:uniprot fb=\"1\" ids=\"672\">the</z:uniprot> DNA.</text></doc>";
	static final String OUT = "<doc><text>The <z:uniprot fb=\"3\" ids=\"7157\">p53</z:uniprot> binds the DNA.</text></doc>";

	@Test
	public void keepsIdsOfTaggedProteinsOnStdinAndOverItsPort() throws Exception {
		assertTrue(TestUtil.run(ContextFilterEntity.class, IN).endsWith(OUT));
		TestUtil.start(ContextFilterEntity.class, "server");
		assertTrue(TestUtil.request(TestUtil.port("ContextFilterEntityHuman"), IN).endsWith(OUT));
	}
}
