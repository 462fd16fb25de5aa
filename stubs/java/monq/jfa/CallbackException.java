/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

/** Thrown by an action; passes through filter() as an IOException. */
public class CallbackException extends java.io.IOException {
	public CallbackException(String msg) {
		super(msg);
	}

	public CallbackException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
