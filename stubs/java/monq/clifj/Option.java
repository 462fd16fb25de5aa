// Stand-in for monq's monq.clifj.Option, written from its callers: an option such as "-f" taking
// cmin..cmax values; defaults (may be null) apply when the option is not given.
package monq.clifj;

public class Option {
  final String opt, name, usage;
  final int cmin, cmax;
  final String[] defaults;

  public Option(String opt, String name, String usage, int cmin, int cmax, String[] defaults) {
    this.opt = opt;
    this.name = name;
    this.usage = usage;
    this.cmin = cmin;
    this.cmax = cmax;
    this.defaults = defaults;
  }

  String usageLine() {
    return "  " + opt + " " + name + (cmin == cmax ? "" : " (" + cmin + ".." + cmax + " values)") + ": " + usage;
  }
}
