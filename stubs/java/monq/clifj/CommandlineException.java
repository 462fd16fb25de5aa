// Stand-in for monq's monq.clifj.CommandlineException, written from its callers: its message tells
// what is wrong with the command line, followed by the usage.
package monq.clifj;

public class CommandlineException extends Exception {
  public CommandlineException(String msg) { super(msg); }
}
