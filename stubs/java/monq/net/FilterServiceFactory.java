// Stand-in for monq's monq.net.FilterServiceFactory, written from its callers. Protocol: the client
// may send one header line "?key=value&key=value\n" (URL-encoded), then the text, then half-closes.
// The wrapped factory gets the rest of the stream and the header as a Map<String,String> (empty
// when there is no header).
package monq.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FilterServiceFactory implements ServiceFactory {
  private final ServiceFactory factory;

  public FilterServiceFactory(ServiceFactory factory) { this.factory = factory; }

  public Service createService(InputStream in, OutputStream out, Object params) throws ServiceCreateException {
    PushbackInputStream pin = new PushbackInputStream(in, 1);
    Map<String, String> map = new HashMap<>();
    try {
      int c = pin.read();
      if (c == '?') {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while ((c = pin.read()) != -1 && c != '\n') line.write(c);
        for (String kv : line.toString(StandardCharsets.UTF_8).trim().split("&")) {
          if (kv.isEmpty()) continue;
          int eq = kv.indexOf('=');
          String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
          map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
      } else if (c != -1) pin.unread(c);
    } catch (IOException e) {
      throw (ServiceCreateException) new ServiceCreateException().initCause(e);
    }
    return factory.createService(pin, out, map);
  }
}
