package ebi.textmining.util;

import java.net.URISyntaxException;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.SaxonApiException;

/** Transforms annotated text (e and z: elements) from stdin to an HTML page on stdout (stylesheet IeXML2HTML.xsl). */
public class XSLTransformationIeXMLHTML {

	public XSLTransformationIeXMLHTML() {
	}
	
        public static void main(String argc[]) throws SaxonApiException, URISyntaxException {
		XSLTransformation.transform(new StreamSource(XSLTransformationIeXMLHTML.class.getResourceAsStream("IeXML2HTML.xsl")));
	}
}
