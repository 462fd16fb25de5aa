// Stand-in for monq's monq.net.ServiceCreateException, written from its callers (only declared there).
package monq.net;

public class ServiceCreateException extends Exception {
}
