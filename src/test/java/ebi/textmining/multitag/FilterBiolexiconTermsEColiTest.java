/*
 * Checks that FilterBiolexiconTermsEColi, fed FilterBiolexiconTermsTest's sample, strips the same
 * generic-enzyme tag that test expects stripped.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class FilterBiolexiconTermsEColiTest {
	@Test
	public void dropsRejectedTerms() throws Exception {
		assertTrue(TestUtil.run(FilterBiolexiconTermsEColi.class, FilterBiolexiconTermsTest.IN).endsWith(FilterBiolexiconTermsTest.OUT));
	}
}
