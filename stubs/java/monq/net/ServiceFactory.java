// Stand-in for monq's monq.net.ServiceFactory, written from its callers.
package monq.net;

import java.io.InputStream;
import java.io.OutputStream;

public interface ServiceFactory {
  Service createService(InputStream in, OutputStream out, Object params) throws ServiceCreateException;
}
