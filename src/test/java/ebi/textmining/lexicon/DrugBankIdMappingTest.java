/*
 * Checks that each secondary accession of a card maps to its primary id as secondary|primary,
 * skipping Not Available and the other fields.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class DrugBankIdMappingTest {
	@Test
	public void mapsSecondaryToPrimaryIds() throws Exception {
		String in = "#BEGIN_DRUGCARD DB00001\n# Secondary_Accession_No:\nBTD00071\nNot Available\n\n# Drug_Target_1_SwissProt_ID:\nP00734\n";
		assertEquals("BTD00071|DB00001\n", TestUtil.run(DrugBankIdMapping.class, in));
	}
}
