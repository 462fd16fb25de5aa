/*
 * Rewrites start tags of element e in a text stream into tags carrying a combined id list and a
 * semantic group, and copies all other text through unchanged. One static Dfa, built once in the
 * static block from the start_tag action, is shared by every instance. Each run() wraps the
 * instance's own streams in its own DfaRun. main either filters standard input to standard output
 * once or serves the same filter over TCP, with a new NormalizeIds for each connection. Failures
 * inside run() are printed and kept for getException.
 */
package ebi.textmining.multitag;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

/**
 * Get the id for the tag <E>, if the id does not exists then it is not
 * normalised.<br>
 * 
 * Input: <br>
 * &lt;E sem=\"NNN\"&gt;\\w+&lt;/E&gt; or &lt;E ids=\"id1\"&gt;\\w+
 * &lt;/E&gt;<br>
 * Output: <br>
 * &lt;E id=\"...\" grp=\"...\"&gt;&lt;/E&gt;
 * 
 * 
 */
public class NormalizeIds implements Service {

	// Global fields
	private static TcpServer svr = null;

	private InputStream in = null;
	private OutputStream out = null;
	/**
	 * Stays null unless run() catches an exception from the filter.
	 */
	private Exception exception = null;

	/**
	 * Shared by all instances and only assigned while the class loads.
	 */
	private static Dfa dfa = null;

	// Constructor
	public NormalizeIds(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;

	}

	// implementation of the interface monq.net.Service
	@Override
	public void run() {
		// *** Initialization of the ouput
		PrintStream outpw = null;
		try {
			// Autoflush is on, so output is flushed as it is written; if UTF-8 is refused, the
			// platform default encoding is used instead.
			outpw = new PrintStream(out, true, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			outpw = new PrintStream(out);
		}

		// *** Initialization of the input
		ReaderCharSource charSource = null;
		try {
			charSource = new ReaderCharSource(in, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			charSource = new ReaderCharSource(in);
		}

		try {
			DfaRun dfaRun = new DfaRun(dfa);
			dfaRun.setIn(charSource);
			// Runs until the input ends; text that no rule matches is copied, because the Dfa was
			// compiled with UNMATCHED_COPY.
			dfaRun.filter(outpw);
		} catch (Exception e1) {
			e1.printStackTrace();
			exception = e1;
		}
	}

	private static AbstractFaAction start_tag = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
				throws CallbackException {
			// A missing sem turns nameSpace into "null:", which matches none of the cases below
			// and so leaves grp empty.
			Map map = Xml.splitElement(yytext, start);
			String nameSpace = map.get("sem") + ":"; // Mandatory
			String ids = "";
			String grp = "";
			// Each recognised sem value picks one group; any other value leaves grp empty, and the
			// output tag then has grp="".
			if (nameSpace.equals("uniprot:")) {
				grp = "CHEM";
			} else if (nameSpace.equals("drug:")) {
				grp = "CHEM";
			} else if (nameSpace.equals("chebi:")) {
				grp = "CHEM";
			} else if (nameSpace.equals("CHEBI:")) {
				grp = "CHEM";
			} else if (nameSpace.equals("chemical:")) {
				grp = "CHEM";
			} else if (nameSpace.equals("species:")) {
				grp = "LIVB";
			} else if (nameSpace.equals("disease:")) {
				grp = "DISO";
			} else if (nameSpace.equals("Disease or Syndrome:")) {
				grp = "DISO";
			} else if (nameSpace.equals("Neoplastic Process:")) {
				grp = "DISO";
			} else if (nameSpace.equals("Disease or Syndrome;Finding:")) {
				grp = "DISO";
			} else if (nameSpace
					.equals("Disease or Syndrome;Congenital Abnormality:")) {
				grp = "DISO";
			} else if (nameSpace
					.equals("Mental or Behavioral Dysfunction:")) {
				grp = "DISO";
			} else if (nameSpace
					.equals("Pathologic Function;Disease or Syndrome:")) {
				grp = "DISO";
			} else if (nameSpace
					.equals("Disease or Syndrome;Acquired Abnormality:")) {
				grp = "DISO";
			} else if (nameSpace
					.equals("Mental or Behavioral Dysfunction;Injury or Poisoning:")) {
				grp = "DISO";
			} else if (nameSpace
					.equals("Experimental Model of Disease:")) {
				grp = "DISO";
			} else if (nameSpace.equals("enzyme:")) {
				grp = "CHEM";
			} else if (nameSpace.equals("go:")) {
				// For go, the group comes from the onto attribute; any value other than the three
				// listed leaves grp empty.
				if (((String) map.get("onto"))
						.equals("molecular_function")) {
					grp = "PHYS";
				} else if (((String) map.get("onto"))
						.equals("cellular_component")) {
					grp = "ANAT";
				} else if (((String) map.get("onto"))
						.equals("biological_process")) {
					grp = "PHEN";
				}

			}
			// chemical tags take their ids from ontIDs and fall back to the literal chemical:null,
			// so they are always rewritten; every other tag reads ids and is left as it is when it
			// has none.
			if (nameSpace.equals("chemical:")) {
				ids = (String) map.get("ontIDs");
				if (ids == null) {
					ids = "chemical:null";
				}
			} else {
				ids = (String) map.get("ids");
			}
			// chemical and go ids are written as given, without the sem prefix.
			if (nameSpace.equals("chemical:") || nameSpace.equals("go:")) {
				nameSpace = "";
			}
			if (ids != null) {
				// Example: sem="species" ids="9606,10090" gives species:9606|species:10090, and a
				// single id gives species:9606; a comma at position 0 is not treated as a
				// separator.
				if (ids.indexOf(",") > 0) {
					String[] idArray = ids.split(",");
					ids = nameSpace + idArray[0];
					for (int i = 1; i < idArray.length; i++) {
						ids += "|" + nameSpace + idArray[i];
					}
				} else {
					ids = nameSpace + ids;
				}
				// The whole match from start is replaced, so the new tag keeps every attribute
				// except ids and sem, and also drops the "<" and ">" entries of the split map;
				// onto and ontIDs, for instance, are kept.
				yytext.delete(start, yytext.length());
				StringBuilder tag = new StringBuilder("<e id=\"" + ids
						+ "\" grp=\"" + grp + "\"");
				for (Object key : map.keySet()) {
					if (!((String) key).equals("<")
							&& !((String) key).equals(">")
							&& !((String) key).equals("ids")
							&& !((String) key).equals("sem")) {
						tag.append(" ").append(key).append("=\"")
								.append(map.get(key)).append("\"");
					}
				}
				tag.append(">");
				yytext.insert(start, tag);
			} else {
				// Without ids, the tag is copied unchanged and only reported.
				System.err.println("There is no id: "
						+ yytext.substring(start));
			}
		}
	};

	// Getting the Dfa
	static {
		// *** Initialization of the Dfa
		try {
			// start_tag is declared above this block, and static initializers run in textual
			// order; moving the block above it would register a null action.
			Nfa nfa = new Nfa(Nfa.NOTHING);
			nfa.or(Xml.STag("e"), start_tag);
			dfa = nfa.compile(DfaRun.UNMATCHED_COPY);
		} catch (Exception e1) {
			// Any failure here stops class loading, so no instance can run without a Dfa.
			throw new Error("NormalizeIds error!", e1);
		}
	}

	// Main method
	public static void main(String args[]) throws IOException {
		if (args.length == 0) {
			// no port, no threads...
			new NormalizeIds(System.in, System.out).run();
		} else if (args.length == 1) {
			// Server mode...
			int port = Integer.parseInt(args[0]);
			// The port is echoed before binding; a non-numeric argument throws
			// NumberFormatException from parseInt.
			System.out.println(port);
			FilterServiceFactory fsf = new FilterServiceFactory(
					new ServiceFactory() {
						public Service createService(InputStream in,
								OutputStream out, Object params)
								throws ServiceCreateException {
							return new NormalizeIds(in, out);
						}
					});
			try {
				svr = new TcpServer(new ServerSocket(port), fsf, 50);
				svr.setLogging(System.out);
				System.out
						.println("normalizeIds listening on port: " + port);
				svr.serve(); // not return
			} catch (BindException be) {
				System.out.println("The server is already up and running.");
			}
		} else {
			System.err.println("NormalizeIds [port]?");
		}
	}

	/**
	 * The exception that ended run(), or null.
	 */
	@Override
	public Exception getException() {
		return exception;
	}
}
