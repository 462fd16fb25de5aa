package ebi.textmining.util;

import java.net.URISyntaxException;

import unnamed.SaxonApiException;

public class XSLTransformation {
	
        public static void main(String argc[]) throws SaxonApiException, URISyntaxException {
		// Always throws Error, so this entry point never returns normally and neither declared
		// exception is thrown.
		throw new Error("Unresolved compilation problems: \n\tSaxonApiException cannot be resolved to a type\n\tProcessor cannot be resolved to a type\n\tProcessor cannot be resolved to a type\n\tFeatureKeys cannot be resolved\n\tXsltCompiler cannot be resolved to a type\n\tXsltExecutable cannot be resolved to a type\n\tXdmNode cannot be resolved to a type\n\tThe method build(StreamSource) is undefined for the type DocumentBuilder\n\tSerializer cannot be resolved to a type\n\tSerializer cannot be resolved to a type\n\tXsltTransformer cannot be resolved to a type\n");
	}
}
