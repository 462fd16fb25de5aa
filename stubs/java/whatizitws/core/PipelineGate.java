// Stand-in for whatizitws.core.PipelineGate (the client of the annotation pipelines), written from its
// caller util/WhatizitTest: a pipeline is the filter service that /ebi/textmining/Web/config names under
// the pipeline's name; the text is sent to it and its answer returned.
package whatizitws.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import monq.net.FilterSvrInfo;

public class PipelineGate {
	/** The whole answer of the pipeline to text. */
	public static String contact(String pipeline, String text) throws IOException {
		InputStream in = open(pipeline, text, 0);
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			close(in);
		}
	}

	/** The answer of the pipeline to text as a stream; timeout in seconds (0: none) for each read. */
	public static InputStream open(String pipeline, String text, int timeout) throws IOException {
		FilterSvrInfo info = FilterSvrInfo.readAll("/ebi/textmining/Web/config").get(pipeline);
		Socket s = new Socket(info.host, info.port);
		s.setSoTimeout(timeout * 1000);
		s.getOutputStream().write(text.getBytes("UTF-8"));
		s.shutdownOutput();
		return s.getInputStream();
	}

	public static void close(InputStream in) throws IOException {
		in.close();
	}
}
