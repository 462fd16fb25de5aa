// Stand-in for monq's monq.net.FilterSvrInfo, written from its callers: one <Name>.svr file (Java
// properties: host, port; every other key goes to environment) per service name.
package monq.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FilterSvrInfo {
  public String host;
  public int port;
  public Map<String, String> environment = new HashMap<>();

  public static Map<String, FilterSvrInfo> readAll(String dir) throws IOException {
    File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".svr"));
    if (files == null) throw new FileNotFoundException(dir);
    Map<String, FilterSvrInfo> all = new HashMap<>();
    for (File f : files) {
      Properties p = new Properties();
      try (InputStream in = new FileInputStream(f)) { p.load(in); }
      FilterSvrInfo info = new FilterSvrInfo();
      for (String k : p.stringPropertyNames()) {
        String v = p.getProperty(k).trim();
        if (k.equals("host")) info.host = v;
        else if (k.equals("port")) info.port = Integer.parseInt(v);
        else info.environment.put(k, v);
      }
      all.put(f.getName().substring(0, f.getName().length() - 4), info);
    }
    return all;
  }
}
