/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import monq.jfa.actions.Stop;
import monq.jfa.ctx.IfContext;

/**
 * Runs a Dfa over its input. At each point the longest match among all rules wins, on equal length
 * the higher priority, then the rule added first; text that no rule matches is copied or dropped.
 * Unless collect is true, yytext holds only the current match when an action runs.
 */
public class DfaRun {
	public static final int UNMATCHED_COPY = 1;
	public static final int UNMATCHED_DROP = 2;

	public Object clientData;
	public boolean collect;

	private final Dfa dfa;
	private Input in;
	private String[] groups = new String[0];

	private static final class Input {
		final CharSource src;
		final StringBuilder buf = new StringBuilder();
		int pos;
		boolean eof;
		Matcher[] matchers;

		Input(CharSource src) {
			this.src = src;
		}

		boolean fill() throws IOException {
			if (eof) return false;
			char[] c = new char[8192];
			int n;
			while ((n = src.read(c, 0, c.length)) == 0);
			if (n < 0) eof = true;
			else buf.append(c, 0, n);
			return n > 0;
		}
	}

	public DfaRun(Dfa dfa) {
		this.dfa = dfa;
	}

	public void setIn(CharSource src) {
		in = new Input(src);
	}

	public void setIn(InputStream is) {
		setIn(new ReaderCharSource(is));
	}

	public void setIn(CharSequence s) {
		setIn(new CharSequenceCharSource(s));
	}

	/** Reads what the other run writes. */
	public void setIn(final DfaRun other) {
		setIn(new CharSource() {
			CharSequenceCharSource out;

			public int read(char[] buf, int off, int len) throws IOException {
				if (out == null) {
					StringBuffer sb = new StringBuffer();
					other.filter(sb);
					out = new CharSequenceCharSource(sb);
				}
				return out.read(buf, off, len);
			}
		});
	}

	/** Runs to the end of the input and throws the output away. */
	public void filter() throws IOException {
		run(new Appendable() {
			public Appendable append(CharSequence s) {
				return this;
			}

			public Appendable append(CharSequence s, int start, int end) {
				return this;
			}

			public Appendable append(char c) {
				return this;
			}
		});
	}

	public void filter(PrintStream out) throws IOException {
		run(out);
		out.flush();
	}

	public void filter(StringBuffer out) throws IOException {
		run(out);
	}

	/** Filters s and returns the output; the run's own input is left as it was. */
	public String filter(String s) throws IOException {
		Input saved = in;
		setIn(s);
		StringBuffer out = new StringBuffer();
		try {
			run(out);
		} finally {
			in = saved;
		}
		return out.toString();
	}

	/** Hands yytext[from..] back to the input, to be read again next. */
	public void unskip(StringBuffer yytext, int from) {
		in.buf.insert(in.pos, yytext.substring(from));
		yytext.setLength(from);
	}

	/** Group n of the current match: 0 the whole match, then the reporting groups (!...). */
	public String submatch(int n) {
		return n < groups.length ? groups[n] : null;
	}

	private void run(Appendable out) throws IOException {
		Input in = this.in;
		Dfa.Rule[] rules = dfa.rules;
		if (in.matchers == null) {
			in.matchers = new Matcher[rules.length];
			for (int i = 0; i < rules.length; i++) in.matchers[i] = rules[i].pattern.matcher(in.buf);
		}
		StringBuffer yytext = new StringBuffer();
		int[] best = new int[rules.length];
		while (true) {
			if (in.pos >= in.buf.length() && !in.fill()) break;
			if (in.pos > 65536) {
				in.buf.delete(0, in.pos);
				in.pos = 0;
			}
			int len = 0, prio = 0, n = 0;
			boolean hitEnd = false;
			for (int i = 0; i < rules.length; i++) {
				Matcher m = in.matchers[i];
				m.region(in.pos, in.buf.length());
				boolean found = m.lookingAt();
				hitEnd |= m.hitEnd();
				if (!found) continue;
				int l = m.end() - in.pos, p = rules[i].priority();
				if (l == 0 || l < len || (l == len && p < prio)) continue;
				if (l > len || p > prio) n = 0;
				len = l;
				prio = p;
				best[n++] = i;
			}
			if (hitEnd && !in.eof) {
				in.fill();
				continue;
			}
			if (n == 0) {
				char c = in.buf.charAt(in.pos++);
				if (dfa.unmatched == UNMATCHED_COPY) yytext.append(c);
				if (!collect && yytext.length() > 8192) flush(yytext, out);
				continue;
			}
			FaAction action = null;
			for (int k = 0; k < n && action == null; k++) {
				Matcher m = in.matchers[best[k]];
				action = rules[best[k]].action;
				if (action instanceof IfContext) action = ((IfContext) action).select(clientData);
				if (action != null) {
					groups = new String[m.groupCount() + 1];
					for (int g = 0; g < groups.length; g++) groups[g] = m.group(g);
				}
			}
			if (!collect) flush(yytext, out);
			int start = yytext.length();
			yytext.append(in.buf, in.pos, in.pos + len);
			in.pos += len;
			if (action == null) {
				if (dfa.unmatched == UNMATCHED_DROP) yytext.setLength(start);
			} else {
				if (in.src instanceof ByteCharSource) ((ByteCharSource) in.src).pending = in.buf.length() - in.pos;
				action.invoke(yytext, start, this);
			}
			if (!collect) flush(yytext, out);
			if (action == Stop.STOP) break;
		}
		flush(yytext, out);
	}

	private static void flush(StringBuffer yytext, Appendable out) throws IOException {
		out.append(yytext);
		yytext.setLength(0);
	}
}
