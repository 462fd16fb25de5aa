// Stand-in for monq's monq.clifj.Commandline, written from its callers: options are optional; each
// named option takes its values from the following arguments up to the next known option (at most
// cmax); besides the options restMin..restMax plain arguments are allowed.
package monq.clifj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Commandline {
  private final String prog, usage, restName, restUsage;
  private final int restMin, restMax;
  private final Map<String, Option> options = new LinkedHashMap<>();
  private final Map<String, String[]> values = new HashMap<>();
  private final List<String> rest = new ArrayList<>();

  public Commandline(String prog, String usage, String restName, String restUsage, int restMin, int restMax) {
    this.prog = prog;
    this.usage = usage;
    this.restName = restName;
    this.restUsage = restUsage;
    this.restMin = restMin;
    this.restMax = restMax;
  }

  public void addOption(Option o) { options.put(o.opt, o); }

  public void parse(String[] args) throws CommandlineException {
    for (int i = 0; i < args.length; i++) {
      Option o = options.get(args[i]);
      if (o == null) {
        if (args[i].startsWith("-") && args[i].length() > 1) fail("unknown option " + args[i]);
        rest.add(args[i]);
        continue;
      }
      if (values.containsKey(o.opt)) fail("option " + o.opt + " given twice");
      List<String> v = new ArrayList<>();
      while (v.size() < o.cmax && i + 1 < args.length && !options.containsKey(args[i + 1])) v.add(args[++i]);
      if (v.size() < o.cmin) fail("option " + o.opt + " needs at least " + o.cmin + " value(s)");
      values.put(o.opt, v.toArray(new String[0]));
    }
    if (rest.size() < restMin || rest.size() > restMax)
      fail(restMax == 0 ? "unexpected argument " + rest.get(0) : "expected " + restMin + ".." + restMax + " " + restName);
  }

  private void fail(String msg) throws CommandlineException {
    StringBuilder sb = new StringBuilder(prog + ": " + msg + "\nusage: " + prog + " " + usage);
    for (Option o : options.values()) sb.append('\n').append(o.usageLine());
    if (restMax > 0) sb.append("\n  ").append(restName).append(": ").append(restUsage);
    throw new CommandlineException(sb.toString());
  }

  /** The values given for opt, else its defaults, else null. */
  public String[] getStringValues(String opt) {
    String[] v = values.get(opt);
    return v != null ? v : options.containsKey(opt) ? options.get(opt).defaults : null;
  }

  /** The first value of opt, else dflt. */
  public String getStringValue(String opt, String dflt) {
    String[] v = getStringValues(opt);
    return v != null && v.length > 0 ? v[0] : dflt;
  }
}
