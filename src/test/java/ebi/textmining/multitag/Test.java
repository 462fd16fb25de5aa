/*
 * Checks that a new Token returns the id passed to its constructor.
 */
package ebi.textmining.multitag;

import org.junit.Assert;

public class Test {
	@org.junit.Test
	public void simpleAdd() {
		Token token = new Token("1", "2");
		
		Assert.assertTrue(token.getId().equals("1"));
	}
}
