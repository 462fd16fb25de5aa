/*
 * Checks that only Drug_Target_n_SwissProt_ID lines give drug|target pairs, while the drug's own
 * SwissProt_ID and the gene name are skipped.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class DrugBankTargetTest {
	@Test
	public void listsTargets() throws Exception {
		String in = "#BEGIN_DRUGCARD DB00001\n# SwissProt_ID:\nP01050\n\n# Drug_Target_1_SwissProt_ID:\nP00734\n\n# Drug_Target_1_Gene_Name:\nF2\n";
		assertEquals("DB00001|P00734\n", TestUtil.run(DrugBankTarget.class, in));
	}
}
