// Stands in for the web services the jobs call: NCBI eutils esearch/efetch, the GO categoriser and
// the pipeline service. It is reached as the JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=<port>), so requests arrive with absolute URLs; it dispatches on the path and
// computes each answer from the request and its data folder:
//   <data>/pubmed/*.xml  PubMed XML files holding <PubmedArticle> elements (esearch, efetch)
//   <data>/go.txt        GO terms, one per line: <id without "GO:"> TAB <term name> (GO categoriser)
// and, for the pipeline, the filter services of /ebi/textmining/Web/config.
// Run: java stubserver.StubServer <port> <data folder>
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	private static final Pattern ARTICLE = Pattern.compile("<PubmedArticle\\b.*?</PubmedArticle>", Pattern.DOTALL);
	private static final Pattern PMID = Pattern.compile("<PMID\\b[^>]*>\\s*(\\d+)\\s*</PMID>");
	private static final String CONFIG = "/ebi/textmining/Web/config/";
	private static Path data;

	public static void main(String[] args) throws IOException {
		data = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 50);
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String answer;
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> q = query(uri.getRawQuery());
			String path = uri.getPath();
			if (path.endsWith("/esearch.fcgi"))
				answer = esearch(q.get("term"), Integer.parseInt(q.getOrDefault("retmax", "20")));
			else if (path.endsWith("/efetch.fcgi"))
				answer = efetch(q.get("id"));
			else if (path.endsWith("/GOcat.jsp"))
				answer = goCategories(q.get("query"));
			else if (path.endsWith("/whatizit/pipe"))
				answer = pipe(ex.getRequestBody().readAllBytes());
			else {
				code = 404;
				answer = "No stand-in for " + uri + "\n";
			}
		} catch (Exception e) {
			code = 500;
			answer = e + "\n";
		}
		byte[] b = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	/** The citations of the PubMed folder, PMID to article XML, in file order. */
	private static Map<String, String> citations() throws IOException {
		List<Path> files = new ArrayList<>();
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(data.resolve("pubmed"), "*.xml")) {
			for (Path p : ds) files.add(p);
		}
		Collections.sort(files);
		Map<String, String> m = new LinkedHashMap<>();
		for (Path p : files) {
			Matcher a = ARTICLE.matcher(Files.readString(p));
			while (a.find()) {
				Matcher id = PMID.matcher(a.group());
				if (id.find()) m.put(id.group(1), a.group());
			}
		}
		return m;
	}

	private static List<String> words(String s) {
		List<String> w = new ArrayList<>();
		for (String t : s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
			if (!t.isEmpty()) w.add(t);
		return w;
	}

	/**
	 * PMIDs of the citations whose text holds every word of one of the term's OR branches (AND
	 * between words is implied; field tags such as [Title] are ignored).
	 */
	private static String esearch(String term, int retmax) throws IOException {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, String> c : citations().entrySet()) {
			List<String> have = words(c.getValue().replaceAll("<[^>]*>", " "));
			for (String branch : term.replaceAll("\\[[^\\]]*\\]|\\bAND\\b", " ").split("\\bOR\\b"))
				if (have.containsAll(words(branch))) {
					ids.add(c.getKey());
					break;
				}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" ?>\n<eSearchResult><Count>").append(ids.size())
				.append("</Count><RetMax>").append(Math.min(retmax, ids.size())).append("</RetMax><RetStart>0</RetStart><IdList>\n");
		for (String id : ids.subList(0, Math.min(retmax, ids.size())))
			sb.append("<Id>").append(id).append("</Id>\n");
		return sb.append("</IdList></eSearchResult>\n").toString();
	}

	/** The citations asked for, in the order of the ids, the set's tags on lines of their own. */
	private static String efetch(String ids) throws IOException {
		Map<String, String> all = citations();
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<PubmedArticleSet>\n");
		for (String id : ids.split(","))
			if (all.containsKey(id.trim())) sb.append(all.get(id.trim())).append("\n");
		return sb.append("</PubmedArticleSet>\n").toString();
	}

	/**
	 * The GO terms of go.txt all of whose name words occur in the query; the score is the share of
	 * the query's words that are name words. Best first, one value per line as GOCategoriser reads it.
	 */
	private static String goCategories(String query) throws IOException {
		List<String> q = words(query);
		TreeMap<Double, List<String>> hits = new TreeMap<>(Collections.reverseOrder());
		for (String line : Files.readAllLines(data.resolve("go.txt"))) {
			String[] f = line.split("\t", 2);
			if (f.length < 2) continue;
			List<String> name = words(f[1]);
			if (name.isEmpty() || !q.containsAll(name)) continue;
			int n = 0;
			for (String w : q) if (name.contains(w)) n++;
			String score = String.format(Locale.ROOT, "%.3f", (double) n / q.size());
			hits.computeIfAbsent((double) n / q.size(), k -> new ArrayList<>())
					.add("<term>\n<id>\n" + f[0].trim() + "\n</id>\n<score>\n" + score + "\n</score>\n<text>\n" + f[1].trim() + "\n</text>\n</term>\n");
		}
		StringBuilder sb = new StringBuilder("<terms>\n");
		for (List<String> l : hits.values()) for (String t : l) sb.append(t);
		return sb.append("</terms>\n").toString();
	}

	/**
	 * The body is the pipeline name line, the line of server names (separated by commas, spaces or
	 * bars) and the text; the text goes through each named filter service in turn.
	 */
	private static String pipe(byte[] body) throws IOException {
		int a = indexOf(body, 0), b = indexOf(body, a + 1);
		String[] names = new String(body, a + 1, b - a - 1, StandardCharsets.UTF_8).trim().split("[,|\\s]+");
		byte[] text = java.util.Arrays.copyOfRange(body, b + 1, body.length);
		for (String name : names) {
			if (name.isEmpty()) continue;
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(CONFIG + name + ".svr")) {
				p.load(in);
			}
			try (Socket s = new Socket("127.0.0.1", Integer.parseInt(p.getProperty("port").trim()))) {
				s.getOutputStream().write(text);
				s.shutdownOutput();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				s.getInputStream().transferTo(out);
				text = out.toByteArray();
			}
		}
		return new String(text, StandardCharsets.UTF_8);
	}

	private static int indexOf(byte[] b, int from) throws IOException {
		for (int i = from; i < b.length; i++)
			if (b[i] == '\n') return i;
		throw new IOException("pipeline request needs a name line and a server line");
	}
}
