package ebi.textmining.server;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class XSLTransformationTest {
	@Test
	public void servesTheStylesheet() throws Exception {
		String xsl = Files.writeString(Files.createTempFile("t", ".xsl"), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/\">Hello <xsl:value-of select=\"/a/@n\"/></xsl:template></xsl:stylesheet>").toString();
		TestUtil.start(XSLTransformation.class, xsl, "7013");
		assertEquals("Hello x", TestUtil.request(7013, "<a n=\"x\"/>"));
	}
}
