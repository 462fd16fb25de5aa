package ebi.textmining.util;

import java.net.URISyntaxException;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.SaxonApiException;

/** Transforms BMC article XML from stdin to an NLM archiving DTD 2.2 article on stdout (stylesheet BMC2PMC.xsl). */
public class XSLTransformationBMC {

	public XSLTransformationBMC() {
	}
	
        public static void main(String argc[]) throws SaxonApiException, URISyntaxException {
		XSLTransformation.transform(new StreamSource(XSLTransformationBMC.class.getResourceAsStream("BMC2PMC.xsl")));
	}
}
