/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

public class CharSequenceCharSource implements CharSource {
	private final CharSequence s;
	private int pos;

	public CharSequenceCharSource(CharSequence s) {
		this(s, 0);
	}

	/** Reads s from start on. */
	public CharSequenceCharSource(CharSequence s, int start) {
		this.s = s;
		this.pos = start;
	}

	public int read(char[] buf, int off, int len) {
		if (pos >= s.length()) return -1;
		int n = Math.min(len, s.length() - pos);
		for (int i = 0; i < n; i++) buf[off + i] = s.charAt(pos++);
		return n;
	}
}
