/*
 * Checks that ListOverlap prints the input lines that also appear in the list file named by its
 * argument.
 */
package ebi.textmining.util;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ListOverlapTest {
	@Test
	public void printsLinesInTheList() throws Exception {
		String list = Files.writeString(Files.createTempFile("lo", ""), " apple \npear\n").toString();
		// The list's " apple " matches "apple", and "pear  " is printed with its trailing blanks,
		// so lines are compared trimmed but printed as read. kiwi is not listed and is dropped.
		assertEquals("apple\npear  \n", TestUtil.run(ListOverlap.class, "apple\nkiwi\npear  \n", list));
	}
}
