/* Stand-in for monq's class of this name (monq.jfa), written from the callers in this project. */
package monq.jfa;

public abstract class AbstractFaAction implements FaAction {
	/** On matches of equal length, the higher priority wins. */
	protected int priority;

	public FaAction setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
