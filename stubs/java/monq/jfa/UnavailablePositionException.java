/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

public class UnavailablePositionException extends Exception {
	public UnavailablePositionException(String msg) {
		super(msg);
	}
}
