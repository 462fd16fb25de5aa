// Stand-in for whatizitws.core.HttpClient (the client of the pipeline web service), written from its
// caller authoring/Client: upload POSTs a stream to the URL through java.net (so the JVM's proxy
// settings apply), download copies the answer to a stream.
package whatizitws.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
	private final HttpURLConnection con;

	public HttpClient(String url) throws IOException {
		con = (HttpURLConnection) new URL(url).openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
	}

	public void upload(InputStream in) throws IOException {
		try (OutputStream out = con.getOutputStream()) {
			in.transferTo(out);
		}
	}

	public void download(OutputStream out) throws IOException {
		try (InputStream in = con.getInputStream()) {
			in.transferTo(out);
		}
	}

	public void close() {
		con.disconnect();
	}
}
