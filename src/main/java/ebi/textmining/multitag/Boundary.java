package ebi.textmining.multitag;

/**
 * The tokens of one sentence boundary.
 */
public class Boundary {
	private Token[] tokens;

	public Boundary(Token[] tokens) {
		this.tokens = tokens;
	}

	public Token[] getTokens() {
		return tokens;
	}
}
