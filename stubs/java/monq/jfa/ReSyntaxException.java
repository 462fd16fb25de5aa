/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

public class ReSyntaxException extends Exception {
	public ReSyntaxException(String msg) {
		super(msg);
	}
}
