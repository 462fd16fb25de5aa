/*
 * Reads file names from standard input, one per line, and writes each file's content, filtered by
 * dfa, as a numbered ENTRY of a single CORPUS document on standard output. The filter drops every
 * tag and comment and cuts the rest of the input after an ABBREVIATIONS or REFERENCES heading. It
 * also removes EXPERIMENTAL PROCEDURES and MATERIALS AND METHODS sections up to the next
 * table-header tag, while other text is copied.
 */
package ebi.textmining.retrieval;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.actions.Printf;
import monq.jfa.ctx.ContextManager;

/** Writes the html files listed on standard input as a CORPUS of ENTRY elements,
 * with markup and some sections removed. */
public class FullTextEntry {

  private static Dfa dfa = null;

  static {

    try {

      Nfa nfa = new Nfa(Nfa.NOTHING);
      nfa.or("<(.*>)!", new Printf(""))
	  .or("<\\!--(.*-->)!", new Printf("").setPriority(1)) 
          .or("ABBREVIATIONS</[Ff][Oo][Nn][Tt]></[Tt][Hh]>.*", new Printf("").setPriority(3))
          .or("REFERENCES</[Ff][Oo][Nn][Tt]></[Tt][Hh]>.*", new Printf("").setPriority(2))
          .or("EXPERIMENTAL PROCEDURES</[Ff][Oo][Nn][Tt]></[Tt][Hh]>(.*<[Tt][Hh].*>)!", new Printf("").setPriority(1))
          .or("MATERIALS AND METHODS</[Ff][Oo][Nn][Tt]></[Tt][Hh]>(.*<[Tt][Hh].*>)!", new Printf("").setPriority(1));
      dfa = nfa.compile(DfaRun.UNMATCHED_COPY);

    } catch(Exception e) {
      // A failed build throws an Error, so the class cannot load rather than running with no
      // automaton.
      throw new Error("FullTextEntry error!", e);
    }
  }

  public static void main(String[] argc) throws IOException {

    BufferedReader f = new BufferedReader(new InputStreamReader( new BufferedInputStream(System.in)));
    FileInputStream file = null;
    int count = 0;
    String line;

    System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");    
    System.out.println("<CORPUS>");
    //one file name per line
    while((line = f.readLine()) != null){

      file = new FileInputStream(new File(line));
      System.out.println("<ENTRY>");
      System.out.println("<ENTRY_NR> "+count+" </ENTRY_NR>");
      // The PMID is the file name with ".html" removed, e.g. "1234.html" gives 1234; any directory
      // part of the line stays.
      System.out.println("<PMID> "+line.replace(".html","")+" </PMID>");
      System.out.println("<PASSAGE>");
      DfaRun dfaRun = new DfaRun(dfa);
      dfaRun.clientData = ContextManager.createStackProvider();
      dfaRun.setIn(new ReaderCharSource(file)); 
      dfaRun.filter(System.out);
      System.out.println("</PASSAGE>");
      System.out.println("</ENTRY>");
      count++;
      file.close();
    }
    f.close();
    System.out.println("</CORPUS>");
  }
}
