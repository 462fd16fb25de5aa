/*
 * Writes an XML ontology file with one obsolete term and one live term and starts GOFilterObsolete
 * with it. It then checks that the obsolete z:go element is dropped with its text, leaving the
 * spaces on both sides.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class GOFilterObsoleteTest {
	@Test
	public void dropsObsoleteAnnotations() throws Exception {
		String obo = Files.writeString(Files.createTempFile("go", ".xml"), "<obo><term><id>GO:0000005</id><is_obsolete>1</is_obsolete></term>"
				+ "<term><id>GO:0005623</id><name>cell</name></term></obo>").toString();
		TestUtil.start(GOFilterObsolete.class, obo);
		assertEquals("<s>a  <z:go concept=\"GO:0005623\">c</z:go></s>", TestUtil.request(TestUtil.port("GOFilterObsolete"),
				"<s>a <z:go concept=\"GO:0000005\">b</z:go> <z:go concept=\"GO:0005623\">c</z:go></s>"));
	}
}
