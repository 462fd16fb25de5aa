/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

import java.io.IOException;

/** Where a DfaRun reads its characters from. */
public interface CharSource {
	/** Reads up to len characters into buf at off; -1 at the end. */
	int read(char[] buf, int off, int len) throws IOException;
}
