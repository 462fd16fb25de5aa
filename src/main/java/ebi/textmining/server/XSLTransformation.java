package ebi.textmining.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class performs a XSL translation.
 * 
 */

public class XSLTransformation implements Service {
	private static TcpServer svr = null;
	private InputStream in;
	private OutputStream out;
	private Exception exception;
	private static Transformer transformer = null;

	/**
	 * Transforms the XML input using the previously loaded XSL
	 * transformation.
	 * 
	 * @param in
	 *            An XML input stream.
	 * @param out
	 *            The XML transformed as ouput stream.
	 * 
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 * @throws TransformerException
	 */
	public static void transform(InputStream in, OutputStream out)
			throws ParserConfigurationException, SAXException, IOException,
			TransformerException {
		DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder parser = docBuildFactory.newDocumentBuilder();
		Document document = parser.parse(in);
		DOMSource source = new DOMSource(document);
		StreamResult fileResult = new StreamResult(out);
		transformer.transform(source, fileResult);
	}

	public XSLTransformation(InputStream in, OutputStream out, String xsl) {
		this.in = in;
		this.out = out;
	}

	public static void main(String args[]) throws IOException,
			ParserConfigurationException, SAXException, TransformerException {
		String xsl = args[0];
		try {
			TransformerFactory xformFactory = TransformerFactory.newInstance();
			transformer = xformFactory.newTransformer(new StreamSource(xsl));
		} catch (Exception e) {
			throw e;
		}
		// A port after the stylesheet serves the transformation like the other services, one
		// client at a time, since they share the one transformer.
		if (args.length > 1) {
			svr = new TcpServer(new ServerSocket(Integer.parseInt(args[1])), new FilterServiceFactory(new ServiceFactory() {
				public Service createService(InputStream in, OutputStream out, Object params) {
					return new XSLTransformation(in, out, xsl);
				}
			}), 1);
			svr.serve();
		} else
		transform(System.in, System.out);
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * Runs the XML transformation.
	 */
	public void run() {
		try {
			this.transform(in, out);
		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
		}
	}
}
