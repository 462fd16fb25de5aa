/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.*;

/** Decodes bytes to characters and remembers the byte offset of each character it hands out. */
public class ByteCharSource implements CharSource {
	private ReadableByteChannel channel;
	private CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
		.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	private ByteBuffer bytes;
	private long bytesBase;
	private long[] offsets;
	private long first, delivered, end;
	private boolean eof;
	/** Characters read from here that the DfaRun has not consumed yet; DfaRun keeps it up to date. */
	int pending;

	public ByteCharSource(InputStream in) {
		setSource(in == null ? null : Channels.newChannel(in));
	}

	public void setDecoder(CharsetDecoder decoder) {
		this.decoder = decoder;
	}

	/** Reads from channel from now on, dropping what was buffered. */
	public void setSource(ReadableByteChannel channel) {
		this.channel = channel;
		bytes = ByteBuffer.allocate(8192);
		bytes.flip();
		bytesBase = 0;
		offsets = new long[1024];
		first = delivered = end = 0;
		pending = 0;
		eof = false;
		decoder.reset();
	}

	/** The byte offset of the character relChars away from the point up to which the run has read. */
	public long position(int relChars) throws UnavailablePositionException {
		long idx = delivered - pending + relChars;
		if (idx < first || idx > delivered) throw new UnavailablePositionException("position " + idx + " not available");
		return idx == delivered ? end : offsets[(int) (idx - first)];
	}

	public int read(char[] buf, int off, int len) throws IOException {
		CharBuffer out = CharBuffer.allocate(2);
		int n = 0;
		while (n < len - 1) {
			long at = bytesBase + bytes.position();
			out.clear();
			out.limit(1);
			CoderResult r = decoder.decode(bytes, out, eof);
			if (out.position() == 0 && r.isOverflow()) {
				out.limit(2);
				r = decoder.decode(bytes, out, eof);
			}
			if (out.position() == 0) {
				if (r.isError()) r.throwException();
				if (eof) break;
				bytesBase += bytes.position();
				bytes.compact();
				eof = channel.read(bytes) < 0;
				bytes.flip();
				continue;
			}
			for (int i = 0; i < out.position(); i++) {
				record(at);
				buf[off + n++] = out.get(i);
			}
			end = bytesBase + bytes.position();
		}
		return n == 0 && eof ? -1 : n;
	}

	private void record(long at) {
		int i = (int) (delivered - first);
		if (i == offsets.length) {
			if (i >= 1 << 20) {
				int keep = 1 << 19;
				System.arraycopy(offsets, i - keep, offsets, 0, keep);
				first += i - keep;
				i = keep;
			} else {
				offsets = java.util.Arrays.copyOf(offsets, 2 * i);
			}
		}
		offsets[i] = at;
		delivered++;
	}
}
