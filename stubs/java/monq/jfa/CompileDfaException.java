/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

public class CompileDfaException extends Exception {
	public CompileDfaException(String msg) {
		super(msg);
	}
}
