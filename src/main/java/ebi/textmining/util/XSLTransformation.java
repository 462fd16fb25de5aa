/*
 * Applies an XSLT stylesheet, named by a file path in the first argument, to the XML on stdin and
 * writes the result to stdout. The BMC and IeXML wrappers also call transform, with stylesheets
 * loaded as class resources.
 */
package ebi.textmining.util;

import java.io.File;
import java.net.URISyntaxException;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XsltTransformer;

public class XSLTransformation {
	
        public static void main(String argc[]) throws SaxonApiException, URISyntaxException {
		transform(new StreamSource(new File(argc[0])));
	}

	/** Transforms the XML read from stdin with the stylesheet xsl and writes the result to stdout. */
	static void transform(StreamSource xsl) throws SaxonApiException {
		Processor processor = new Processor(false);
		XsltTransformer transformer = processor.newXsltCompiler().compile(xsl).load();
		transformer.setInitialContextNode(processor.newDocumentBuilder().build(new StreamSource(System.in)));
		transformer.setDestination(processor.newSerializer(System.out));
		transformer.transform();
	}
}
