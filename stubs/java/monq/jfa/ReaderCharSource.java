/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

import java.io.*;

public class ReaderCharSource implements CharSource {
	private final Reader reader;

	public ReaderCharSource(Reader reader) {
		this.reader = reader;
	}

	public ReaderCharSource(InputStream in) {
		this(new InputStreamReader(in));
	}

	public ReaderCharSource(InputStream in, String enc) throws UnsupportedEncodingException {
		this(new InputStreamReader(in, enc));
	}

	public int read(char[] buf, int off, int len) throws IOException {
		return reader.read(buf, off, len);
	}
}
