package ebi.textmining.util;

import java.net.URISyntaxException;

import unnamed.SaxonApiException;

/**
 * Both the constructor and main always throw Error, so no instance can be created and running the
 * class never does any work.
 */
public class XSLTransformationIeXMLHTML {

	public XSLTransformationIeXMLHTML() {
		throw new Error("Unresolved compilation problems: \n\tThe import net.sf.saxon cannot be resolved\n\tThe import net.sf.saxon cannot be resolved\n\tThe import net.sf.saxon cannot be resolved\n\tThe import net.sf.saxon cannot be resolved\n\tThe import net.sf.saxon cannot be resolved\n\tThe import net.sf.saxon cannot be resolved\n\tThe import net.sf.saxon cannot be resolved\n\tThe import net.sf.saxon cannot be resolved\n\tThe import net.sf.saxon cannot be resolved\n\tSaxonApiException cannot be resolved to a type\n\tProcessor cannot be resolved to a type\n\tProcessor cannot be resolved to a type\n\tFeatureKeys cannot be resolved\n\tXsltCompiler cannot be resolved to a type\n\tXsltExecutable cannot be resolved to a type\n\tDocumentBuilder cannot be resolved to a type\n\tXdmNode cannot be resolved to a type\n\tSerializer cannot be resolved to a type\n\tSerializer cannot be resolved to a type\n\tSerializer cannot be resolved\n\tSerializer cannot be resolved\n\tXsltTransformer cannot be resolved to a type\n");
	}
	
        /**
         * Always throws Error; the declared SaxonApiException and URISyntaxException are never
         * thrown.
         */
        public static void main(String argc[]) throws SaxonApiException, URISyntaxException {
		throw new Error("Unresolved compilation problems: \n\tSaxonApiException cannot be resolved to a type\n\tProcessor cannot be resolved to a type\n\tProcessor cannot be resolved to a type\n\tFeatureKeys cannot be resolved\n\tXsltCompiler cannot be resolved to a type\n\tXsltExecutable cannot be resolved to a type\n\tDocumentBuilder cannot be resolved to a type\n\tXdmNode cannot be resolved to a type\n\tSerializer cannot be resolved to a type\n\tSerializer cannot be resolved to a type\n\tSerializer cannot be resolved\n\tSerializer cannot be resolved\n\tXsltTransformer cannot be resolved to a type\n");
	}
}
