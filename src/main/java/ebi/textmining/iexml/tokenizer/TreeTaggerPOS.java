/*
 * Tags the words of XML sentences with part of speech and lemma by piping them through an external
 * tagger process. The main Dfa fires get_start at each <s> or <plain> start tag, get_token for
 * every <w> element inside the sentence, and put_pos at the end tag. put_pos sends the queued
 * tokens to the process, reads back tag and lemma lines, and then runs dfaPutPOS over the
 * collected sentence text, where put_w_pos rewrites each <w>. The actions share list, textStart,
 * inSentence and proc, and run() must start proc before filtering begins. main serves this over
 * TCP when given a port, or filters stdin to stdout when given no arguments.
 */
package ebi.textmining.iexml.tokenizer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.jfa.ctx.ContextManager;
import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class TreeTaggerPOS
    implements Service {
  /**
   * Tokens of the current sentence in document order; get_token fills it, put_pos adds pos and
   * lemma, and put_w_pos drains it from the head.
   */
  private LinkedList<Token> list = new LinkedList<Token>();
  /**
   * Offset in yytext just past the sentence start tag; put_pos rewrites yytext from here up to the
   * start of the end tag.
   */
  private int textStart = 0; //position of text start
  /**
   * A <w> element is queued only between a sentence start tag and its end tag.
   */
  boolean inSentence = false;
  private static TcpServer svr = null;
  private InputStream in = null;
  private OutputStream out = null;
  private Exception exception = null;
  private Map<String, String> params;
  private Dfa dfa = null;
  private Dfa dfaPutPOS = null;

  private Process proc;
  /**
   * Number of sentences handed to the current tagger process since it was started.
   */
  private int counter = 0;

  private AbstractFaAction get_token = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
      if (!inSentence) {
        return;
      }
      // splitElement returns the attributes by name and the element content under ">"; the content
      // is the text sent to the tagger, and the c attribute is kept as type.
      HashMap map = Xml.splitElement(yytext, start);
      Token t = new Token();
      t.string = (String) map.get(">");
      t.position = start;
      if (map.containsKey("c")) {
        t.type = (String) map.get("c");
      }
      list.add(t);
    }
  };

  //get start of a sentence
  private AbstractFaAction get_start = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
      // Turning on collect keeps the sentence in yytext instead of writing it out, so put_pos can
      // rewrite the whole sentence at once.
      textStart = yytext.length();
      runner.collect = true;
      inSentence = true;
    }
  };

  //put pos to the sentence
  private AbstractFaAction put_pos = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) throws CallbackException {
      try {
        String line;
        int p = 0;
        inSentence = false;
        counter++;
        // restart the tagger process every 10000 sentences
        if (counter == 10000) {
          counter = 0;
          proc.destroy();
          proc = Runtime.getRuntime().
              exec("/ebi/textmining/TreeTagger/bin/tree-tagger /ebi/textmining/TreeTagger/lib/english.par -token -lemma -sgml -pt-with-lemma ");

        }
        // Each token goes on its own line; byte 10 is the newline.
        for (Token t : list) {
          proc.getOutputStream().write(t.string.getBytes());
          proc.getOutputStream().write(10);
        }
        proc.getOutputStream().flush();
        // The YYYYYYYY line marks the end of the sentence, and reading stops at the output line
        // that contains it.
        proc.getOutputStream().write("YYYYYYYY\n".getBytes());
        proc.getOutputStream().flush();
        //let the program to catch on
        proc.getOutputStream().write("XXXXXXXX\n".getBytes());
        proc.getOutputStream().flush();
        proc.getOutputStream().write("XXXXXXXX\n".getBytes());
        proc.getOutputStream().flush();
        proc.getOutputStream().write("XXXXXXXX\n".getBytes());
        proc.getOutputStream().flush();
        proc.getOutputStream().write("XXXXXXXX\n".getBytes());
        proc.getOutputStream().flush();
        proc.getOutputStream().write("XXXXXXXX\n".getBytes());
        proc.getOutputStream().flush();
        proc.getOutputStream().write("XXXXXXXX\n".getBytes());
        proc.getOutputStream().flush();
        proc.getOutputStream().write("XXXXXXXX\n".getBytes());
        proc.getOutputStream().flush();
        BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(proc.getInputStream())));
        // Reading ends at the marker, so the XXXXXXXX padding lines of the previous sentence
        // arrive first in this loop and are skipped below.
        while ( (line = f.readLine()) != null) {
          if (line.indexOf("YYYYYYYY") != -1) {
            break;
          }
          StringTokenizer st = new StringTokenizer(line);
          if (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if (tok.equals("XXXXXXXX")) {
              continue;
            }
            // Only lines with exactly three whitespace-separated fields are used; for example
            // "cells NNS cell" gives pos NNS and lemma cell.
            if (st.countTokens() != 2) {
              continue;
            }
            Token t = new Token();
            t.string = tok;
            t.pos = st.nextToken();
            t.lemma = st.nextToken();

            // Matches the tagger line to queued tokens from cursor p by equal text, passing over
            // tokens that differ and leaving their pos null; with queue [a, b, c] and a line for
            // c, a and b are passed over, c is annotated and p becomes 3.
            while (list.size() > p) {
              if (t.string.equals(list.get(p).string)) {
                list.get(p).pos = t.pos;
                list.get(p).lemma = t.lemma;
                p++;
                break;
              }
              p++;
            }
          }
        }
        //once the list of pos is prepared, put the POS
        DfaRun r = new DfaRun(dfaPutPOS);
        // Each <w> element in the sentence takes one token from the head of the list.
        yytext.replace(textStart, start, r.filter(yytext.substring(textStart, start)));
        //clean list
        list.clear();
        // With the sentence rewritten and the list cleared, collection stops and text after the
        // end tag streams straight to the output again.
        runner.collect = false;
      }
      catch (Exception e) {
        // Any tagger I/O failure is wrapped so that the filter aborts and run() records it.
        throw new CallbackException("TreeTaggerPOS error!", e);
      }
    }

  };

  //rewrite a <w> element with the TreeTagger pos and lemma
  private AbstractFaAction put_w_pos = new AbstractFaAction() {
    public void invoke(StringBuffer yytext, int start, DfaRun runner) {
      StringBuilder subs = new StringBuilder();
      // Fails when there are more <w> elements than queued tokens.
      Token t = list.remove(0);
      // MODE "P" writes the tok/sur/lem form instead; a token with no pos is written bare.
      if (params != null && params.containsKey("MODE") && params.get("MODE").equals("P")) {
        if (t.pos != null) { //don't put POS form unknown words
          // In P mode a lemma of "<unknown>" falls back to the surface text.
          subs.append("<tok><sur>").append(t.string).append("</sur><lem cat=\"").append(t.pos).append("\">").append(t.lemma.equals("<unknown>") ? t.string : t.lemma).append("</lem></tok>");
        }
        else subs.append(t.string);
      }
      else {
        // A token without a c attribute, or with a c other than "b", gets the same <w c="pos"
        // l="lemma"> form.
        if (t.type != null) {
          // Type "b" replaces the element with the bare token text.
          if (t.type.equals("b")) {
            subs.append(t.string);
          }
          else {
            subs.append("<w c=\"").append(t.pos).append("\" l=\"");
            // A lemma of "<unknown>" is replaced by the token text, and double quotes are escaped
            // as &quot; so the attribute value stays well formed.
            if (t.lemma.equals("<unknown>")) {
              subs.append(t.string.replaceAll("\"", "&quot;"));
            }
            else {
              subs.append(t.lemma.replaceAll("\"", "&quot;"));
            }
            subs.append("\">").append(t.string).append("</w>");
          }
        }
        else {
          subs.append("<w c=\"").append(t.pos).append("\" l=\"");
          if (t.lemma.equals("<unknown>")) {
            subs.append(t.string.replaceAll("\"", "&quot;"));
          }
          else {
            subs.append(t.lemma.replaceAll("\"", "&quot;"));
          }
          subs.append("\">").append(t.string).append("</w>");
        }
      }
      //replace
      yytext.replace(start, yytext.length(), subs.toString());
    }

  };

  public TreeTaggerPOS(InputStream in, OutputStream out, Map<String, String> params) {
    this.in = in;
    this.out = out;
    this.params = params;
    try {
      // Sentences are bounded by either <plain> or <s>: both start tags go to get_start and both
      // end tags to put_pos, while GoofedElement matches a whole <w>…</w> element.
      Nfa nfa = new Nfa(Nfa.NOTHING);
      nfa.or(Xml.STag("plain"), get_start);
      nfa.or(Xml.ETag("plain"), put_pos);
      nfa.or(Xml.STag("s"), get_start);
      nfa.or(Xml.ETag("s"), put_pos);
      nfa.or(Xml.GoofedElement("w"), get_token);
      // UNMATCHED_COPY passes all other text through unchanged.
      dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

      Nfa nfaPutPOS = new Nfa(Nfa.NOTHING);
      // This Dfa is only ever run on the text of one sentence, inside put_pos.
      nfaPutPOS.or(Xml.GoofedElement("w"), put_w_pos); //get in tokens
      dfaPutPOS = nfaPutPOS.compile(DfaRun.UNMATCHED_COPY);
    }
    catch (Exception e) {
      throw new Error("TreeTaggerPOS error!", e);
    }
  }

  public static void main(String argv[]) throws IOException {
    if (argv.length == 1) {
      // The params object from the service factory becomes the map that put_w_pos reads MODE from.
      int port = Integer.parseInt(argv[0]);
      FilterServiceFactory fsf = new FilterServiceFactory(new ServiceFactory() {
        public Service createService(InputStream in, OutputStream out, Object params) throws ServiceCreateException {
          return new TreeTaggerPOS(in, out, (Map<String,String>)params);
        }
      });
      try {

        svr = new TcpServer(new ServerSocket(port), fsf, 50);
        svr.setLogging(System.out);
        System.out.println("TreeTaggerPOS listening on port: " + port);
        svr.serve();
      }
      catch (BindException be) {
        System.out.println("The server is already up and running.");
      }
    }
    else if (argv.length == 0) {
      // With params null, put_w_pos always writes the default <w c l> form.
      TreeTaggerPOS tagger = new TreeTaggerPOS(System.in, System.out, null);
      tagger.run();
      if (tagger.getException() != null) {
        throw new IOException(tagger.getException());
      }
    }
    else {
      System.err.println("TreeTaggerPOS [port]?");
    }
  }

  //implement service ---------------------------------------------------
  public Exception getException() {
    return exception;
  }

  public void run() {
    PrintStream outpw = null;
    try {
      // UTF-8 output with autoflush, falling back to the platform encoding if UTF-8 is
      // unsupported.
      outpw = new PrintStream(out, true, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      outpw = new PrintStream(out);
    }
    ReaderCharSource charSource = null;
    try {
      charSource = new ReaderCharSource(in, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      charSource = new ReaderCharSource(in);
    }
    try {
      // One tagger process per run, destroyed once the input is filtered or the filtering fails.
      proc = Runtime.getRuntime().
          exec("/ebi/textmining/TreeTagger/bin/tree-tagger /ebi/textmining/TreeTagger/lib/english.par -token -lemma -sgml -pt-with-lemma ");
      DfaRun r = new DfaRun(dfa);
      r.clientData = ContextManager.createStackProvider();
      r.setIn(charSource);
      // Blocks until the input is exhausted; failures are stored in exception rather than thrown,
      // so callers must check getException.
      r.filter(outpw);
    }
    catch (Exception e) {
      exception = new Exception("TreeTaggerPOS error!", e);
    }
    finally {
      if (proc != null) {
        proc.destroy();
      }
    }
  }
}
