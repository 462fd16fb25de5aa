/*
 * Streams MEDLINE citations for a list of PMIDs read from the input. IDs separated by spaces or
 * newlines are collected in batches of up to 500. Each batch becomes one OR query on the PMID
 * field of a Lucene index, and each hit gives a file name and a byte offset. Hits are sorted by
 * file and offset, then each citation is read from its offset through a shared DFA filter that
 * marks title and abstract text and stops at the end of the citation. All output is UTF-8 and
 * wrapped in one MedlineCitationSet element.
 */
package ebi.textmining.retrieval;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import monq.jfa.ByteCharSource;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.actions.Embed;
import monq.jfa.actions.Stop;
import monq.net.Service;
import monq.net.TcpServer;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;

public class QbmarsPmids implements Service {
  public static final int     BUFFER_SIZE = 12*1024;
  /**
   * Number of PMIDs per index query, so each BooleanQuery has at most this many clauses.
   */
  public static final int     PMID_GROUP = 500;
  public static final char    SEPARATOR = ' ';
  public static final char    NL = '\n';
  public static final String  INDEX_FILE = "@file";
  public static final String  INDEX_POS = "@pos";
  public static final String  INDEX_SIZE = "@size";
  public static final String  OPEN_TEXT = "<text>";
  public static final String  CLOSE_TEXT = "</text>";
  public static final String  OPEN_MEDLINE_SET = "<MedlineCitationSet src=\"pmids\">\n";
  public static final String  CLOSE_MEDLINE_SET = "\n</MedlineCitationSet>\n";


  /**
   * Location of one citation: a path relative to the MEDLINE base directory and the byte offset
   * where its record starts.
   */
  protected static class Doc {
    public String   file;
    public long     pos;
    public int      size;

    public Doc(Document d) {
      this.file = d.get(INDEX_FILE);
      this.pos = Long.parseLong(d.get(INDEX_POS));
      this.size = Integer.parseInt(d.get(INDEX_SIZE));
    }
  }


  private static          TcpServer       svr;

  private                 InputStream     in;
  private                 OutputStream    out;
  private                 String          medlineBaseDir = "";
  private                 String          medlineIdxPath = "";
  private                 Exception       exception;

  public Exception getException() {return exception;}

  private static final    Dfa             dfa;

  static {
    try {
      // Unmatched text is copied through, the Embed actions put <text> and </text> just inside the
      // ArticleTitle and AbstractText tags, and Stop ends a filter call at the MedlineCitation end
      // tag, so reading from an offset yields exactly one citation.
      dfa = new Nfa(Xml.STag("ArticleTitle"), new Embed("",	"<text>")).
                     or(Xml.ETag("ArticleTitle"), new Embed("</text>", "")).
                     or(Xml.STag("AbstractText"), new Embed("", "<text>")).
                     or(Xml.ETag("AbstractText"), new Embed("</text>", "")).
                     or(Xml.ETag("MedlineCitation"), Stop.STOP).
                     compile(DfaRun.UNMATCHED_COPY);
    } catch(Exception e) {
      throw new Error("QbmarsProtidx al aire!", e);
    }
  }

// Constructor
  private QbmarsPmids(InputStream in, OutputStream out, String medlineBaseDir, String medlineIdxPath, Map dummy) {
    this.in = in;
    this.out = out;
    this.medlineBaseDir = medlineBaseDir;
    this.medlineIdxPath = medlineIdxPath;

    // We need to set this beyond the default
    BooleanQuery.setMaxClauseCount(12*1024);
  }

// Methods
   public void run() {
    IndexSearcher srcIdx = null;
    RandomAccessFile srcFile = null;
    try {
      srcIdx = new IndexSearcher(FSDirectory.getDirectory(medlineIdxPath, false));
      DfaRun dr = new DfaRun(dfa);

      BufferedInputStream bs = new BufferedInputStream(in, BUFFER_SIZE);
      PrintStream filtered;
      try {
        filtered = new PrintStream(out, true, "UTF-8");
      } catch(UnsupportedEncodingException e) {
        filtered = new PrintStream(out);
      }
      StringBuffer pathBuf = new StringBuffer(medlineBaseDir).append("/");
      int baseLen = pathBuf.length();
      String currentFile = "";

      List pmids = new ArrayList(PMID_GROUP);
      int ic;
      boolean fin = false;
      StringBuffer pmidBuf = new StringBuffer();
      filtered.print(OPEN_MEDLINE_SET);
      while(!fin) {
        pmidBuf.setLength(0);
        // Each byte is cast to a char; a space or newline ends the token, and two separators in a
        // row give an empty token that is skipped.
        while(-1 != (ic = bs.read())) {
          char c = (char) ic;
          if (c == SEPARATOR || c == NL) break;
          pmidBuf.append(c);
        }
        if (pmidBuf.length() > 0) {
          try {
            String pmid = pmidBuf.toString();
            // only numeric PMIDs are kept
            Integer.parseInt(pmid);
            pmids.add(pmid);
          } catch(Exception e) {}
        }

        // Set after the last token is handled, so an ID with no trailing newline still joins the
        // final batch.
        fin = (-1 == ic);
        // Example: 1203 valid IDs run as queries of 500, 500 and 203; input with no valid ID runs
        // no query and prints only the empty set element.
        if (pmids.size() == PMID_GROUP || (fin && pmids.size() > 0)) {
          BooleanQuery pmidQry = new BooleanQuery();
          for(Iterator it=pmids.iterator(); it.hasNext(); )
            pmidQry.add(new TermQuery(new Term("PMID", (String) it.next())), BooleanClause.Occur.SHOULD);
          Hits hits = srcIdx.search(pmidQry);

          List docs = new ArrayList();
          for(int i=0; i<hits.length(); i++)
            docs.add(new Doc(hits.doc(i)));
          // Grouping by file and ordering by offset lets each file be opened once per batch and
          // read forward.
          Collections.sort(docs, new Comparator() {
            public int compare(Object o1, Object o2) {
              Doc d1 = (Doc) o1;
              Doc d2 = (Doc) o2;
              if (!d1.file.equals(d2.file))
                return d1.file.compareTo(d2.file);
              else
                return (d1.pos <= d2.pos ? -1 : 1);
            }
          });

          ByteCharSource cs = new ByteCharSource((InputStream) null);
          cs.setDecoder(Charset.forName("UTF-8").newDecoder());
          for(Iterator dit=docs.iterator(); dit.hasNext(); ) {
            // PrintStream hides write errors, so a closed client is detected here and aborts the
            // run through the catch below.
            if (filtered.checkError()) throw new IOException("Transmission interrupted.");
            
            Doc doc = (Doc) dit.next();
            if (!doc.file.equals(currentFile)) {
              if (srcFile != null)
                srcFile.close();
              pathBuf.setLength(baseLen);
              pathBuf.append(doc.file);
              currentFile = pathBuf.toString();
              srcFile = new RandomAccessFile(currentFile, "r");
            }
            // The channel shares the file pointer, so seeking first makes the filter start at this
            // citation.
            srcFile.seek(doc.pos);
            cs.setSource(srcFile.getChannel());
            dr.setIn(cs);
            dr.filter(filtered);
          }
          // Closed and reset after every batch, so the next batch reopens even the same file.
          if (srcFile != null)
            srcFile.close();
          srcFile = null;
          currentFile = "";
          pmids.clear();
        }
      }
      filtered.print(CLOSE_MEDLINE_SET);
      filtered.flush();

    } catch(Exception e) {
      // The error is kept for getException; output then ends without the closing set element.
      this.exception = e;
      e.printStackTrace();
    } finally {
      try {
        if (srcFile != null) srcFile.close();
        if (srcIdx != null) srcIdx.close();
      } catch(IOException e) {
        throw new Error(e);
      }
    }
  }


  public static void main(String[] args) throws IOException {
    // Exactly two arguments are required; anything else prints usage and exits with status -1.
    if (0 == args.length || args[0].equals("-h") || args[0].equals("-help") || args.length != 2) {
      System.out.println("QbmarsPmids MedlinePath IndexPath");
      System.exit(-1);
    }

    String medlinePath = args[0];
    String indexPath = args[1];

    Map map = new HashMap();

    new QbmarsPmids(System.in, System.out, medlinePath, indexPath, map).run();
  }

}
