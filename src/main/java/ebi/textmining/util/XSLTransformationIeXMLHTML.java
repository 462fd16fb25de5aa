package ebi.textmining.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.SaxonApiException;

/** Transforms annotated text (e and z: elements) from stdin to an HTML page on stdout (stylesheet IeXML2HTML.xsl). */
public class XSLTransformationIeXMLHTML {

	public XSLTransformationIeXMLHTML() {
	}
	
        public static void main(String argc[]) throws SaxonApiException, URISyntaxException, IOException {
		// The project's taggers write z: elements without declaring the prefix: where the input lacks the
		// declaration, its root element gets it (bytes kept as they are, so the declared encoding holds).
		String in = new String(System.in.readAllBytes(), StandardCharsets.ISO_8859_1);
		if (!in.contains("xmlns:z=")) in = in.replaceFirst("<([A-Za-z_][^\\s/>]*)", "<$1 xmlns:z=\"http://www.ebi.ac.uk/z\"");
		System.setIn(new ByteArrayInputStream(in.getBytes(StandardCharsets.ISO_8859_1)));
		XSLTransformation.transform(new StreamSource(XSLTransformationIeXMLHTML.class.getResourceAsStream("IeXML2HTML.xsl")));
	}
}
