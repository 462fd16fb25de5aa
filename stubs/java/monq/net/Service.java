// Stand-in for monq's monq.net.Service, written from its callers: a job run on one connection.
package monq.net;

public interface Service extends Runnable {
  /** The exception that ended run(), or null. */
  Exception getException();
}
