/*
 * Scans every file ending in "xml.go" in a fixed folder. For each MedlineCitation it maps the PMID
 * to a PubMedEntry holding the file name, byte offset and byte length, and then serializes the
 * whole map to index.ser. The callbacks share static state: start_citation sets boffset and resets
 * pmid, get_pmid takes the first PMID, and end_citation stores the entry. main must compile dfa
 * before index runs.
 */
package ebi.textmining.indexing;

import ebi.textmining.retrieval.PubMedEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import monq.jfa.AbstractFaAction;
import monq.jfa.ByteCharSource;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.UnavailablePositionException;
import monq.jfa.Xml;

public class MedlineAnnotationIndex
{
	private static final String MedlineFolder = "/ebi/pcfarm2/textmining/Retrieval/MedlineAnnotation/";
	/**
	 * Static state written by the callbacks while one file is filtered, so only one file can be
	 * processed at a time.
	 */
	private static Dfa dfa = null;
	private static String file = null;
	private static int offset = 0;
	private static long boffset = 0;
	private static int length = 0;
	private static String pmid = null;
	private static ByteCharSource bcs = null;

  /**
   * clientData carries the result map to end_citation; bcs is kept so the callbacks can query byte
   * positions in this file.
   */
  private static void index ( HashMap<String, PubMedEntry> map, String file ) throws Exception
  {
    DfaRun dfaRun = new DfaRun( dfa );
    dfaRun.clientData = map;
    dfaRun.collect = true;
    MedlineAnnotationIndex.file = file;
    FileInputStream fs = new FileInputStream( new File(MedlineFolder + file) );
    bcs = new ByteCharSource( fs );
    dfaRun.setIn( bcs );
    try {
      dfaRun.filter();
    } finally {
      fs.close();
    }
  }
  
	private static AbstractFaAction start_citation = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException 
		{
			// yytext.length() - start is the length of the match, 17 characters for
			// "<MedlineCitation ", so stepping back that far from the read position reaches the
			// tag's first byte.
			offset = start;
			try {
				// byte position of the start of the citation in the file
				boffset = bcs.position(-(yytext.length() - start));
			} catch (UnavailablePositionException e) {
				e.printStackTrace();
			}
			pmid = null;
		}
	};
	
	private static AbstractFaAction get_pmid = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException 
		{
			// Only the first PMID after a citation start is kept; later PMID elements in the same
			// citation are ignored.
			if (pmid == null) {
				Map map = Xml.splitElement ( yytext, start );
				pmid = (String) map.get ( ">" );
			}
		}
	};

	private static AbstractFaAction end_citation = new AbstractFaAction() {
		 public void invoke (StringBuffer yytext, int start, DfaRun runner) 
		 throws CallbackException
		 {
			 // In bytes, like the offset: from the citation start through one character past the end tag.
			 try {
				 // E.g. boffset 1000 and a read position of 1499 after the end tag give length
				 // 500.
				 length = (int) (bcs.position(0) - boffset) + 1;
				 PubMedEntry pme = new PubMedEntry();
				 pme.file = file;
				 pme.offset = boffset;
				 pme.length = length;
				 ((HashMap<String, PubMedEntry>)runner.clientData).put(pmid, pme);
			 }
			 catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	};
	
	public static void main(String[] argc)
	{
		try {
			Nfa nfa = new Nfa( Nfa.NOTHING );
			// The pattern needs a space after the name, so only start tags carrying attributes
			// open a citation.
			nfa.or( "<MedlineCitation ", start_citation );
			nfa.or( Xml.GoofedElement("PMID"), get_pmid );
			nfa.or( "</MedlineCitation>", end_citation );
			dfa = nfa.compile( DfaRun.UNMATCHED_COPY );
		}
		catch (Exception e ) {
			e.printStackTrace();
		}
		
		try {
			HashMap<String, PubMedEntry> map = new HashMap<String, PubMedEntry>();

			File dir = new File(MedlineFolder);
			FilenameFilter fn = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("xml.go");
				}					
			};
			
			String[] files = dir.list(fn);
			for (int i=0; i < files.length; i ++) {
				System.out.println(new StringBuilder("Indexing file ").append(files[i]).append(" ").append(i+1).append("/").append(files.length).toString());				
				index(map, files[i]);	
			}
		  
		  // Written once, after all files have been scanned.
		  ObjectOutput out = new ObjectOutputStream(new FileOutputStream(MedlineFolder + "/index.ser"));
		  out.writeObject(map);
		  out.close();		  
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
