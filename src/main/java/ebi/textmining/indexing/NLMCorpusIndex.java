/*
 * Indexes a single corpus file holding many MedlineCitation records, one Lucene document per
 * record. Only the file name, character position and size are stored; the metadata fields are
 * indexed but not stored, so a hit has to be read back from the file. Because collect is on, text
 * piles up in yytext. start_document trims the text before each record and records the record's
 * position. end_document uses the collected length as the record size and then empties the buffer.
 * index is the static entry that builds an instance and joins folder and file name.
 */
package ebi.textmining.indexing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

public class NLMCorpusIndex 
{
	private Dfa dfa = null;
  /**
   * Progress counter printed to stderr per record, starting at 1.
   */
  private int count = 1;
  /**
   * Running count of characters consumed across records, used to place each record in the file.
   */
  private int offset = 0;
  private int article_start = 0;
	private IndexWriter writer = null;
	private String corpus = null;
	private HashMap<String, String> fields = new HashMap<String, String>();
	
	private AbstractFaAction get_pub_date = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException 
		{
			HashMap<String, String> map = Xml.splitElement ( yytext, start );
			if ("epub".equals(map.get("pub-type"))) {
				fields.put("PubDate", map.get( ">" ));
			}
		}
	};
	
	private AbstractFaAction get_article_id = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException 
		{
			HashMap<String, String> map = Xml.splitElement ( yytext, start );
			if (map.get("pub-id-type") != null)
				fields.put(map.get("pub-id-type").toUpperCase(), map.get( ">" ));
		}
	};
	
	private AbstractFaAction get_element = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException 
		{
			HashMap<String, String> map = Xml.splitElement ( yytext, start );
			fields.put(map.get( "<" ).replaceAll("abstract", "AbstractText").replaceAll("article-title", "ArticleTitle"), map.get( ">" ));				
		}
	};
	
	private AbstractFaAction start_document = new AbstractFaAction() {
	    public void invoke(StringBuffer yytext, int start, DfaRun runner) 
	    throws CallbackException 
	    {
				try {
		      // start is the number of characters before the tag in yytext, e.g. offset 5000 and
		      // start 3 give article_start 5003.
		      offset = offset + start;
              article_start = offset;
		      // drop the collected text preceding the citation
		      yytext.delete( 0, start );
				}
				catch (Exception e) {
					e.printStackTrace();
				}
	    }
	};
	
	private AbstractFaAction end_document = new AbstractFaAction() {
	    public void invoke(StringBuffer yytext, int start, DfaRun runner) 
	    throws CallbackException 
	    {
				try {
					Document doc = new Document();
					// yytext now runs from the start tag through the end tag, so a 1200-character
					// record moves offset from 5003 to 6203 and becomes its @size.
					offset += yytext.length();

					doc.add(new Field("@file", corpus, Field.Store.YES, Field.Index.NO, Field.TermVector.NO));
                    doc.add(new Field("@pos", new Integer(article_start).toString(), Field.Store.YES, Field.Index.NO, Field.TermVector.NO));
                    doc.add(new Field("@size", new Integer(yytext.length()).toString(), Field.Store.YES, Field.Index.NO, Field.TermVector.NO));
					// Stored NO: searchable, but not returned with hits.
					for (String field: fields.keySet()) {
						doc.add(new Field(
								field,
								fields.get(field),
								Field.Store.NO, Field.Index.TOKENIZED, Field.TermVector.YES));
					}
					
					writer.addDocument(doc);					
					System.err.println(count ++);
					// A new map rather than clear, so the next record starts empty.
					fields = new HashMap<String, String>();
					// Emptied so the next start tag's start counts only text after this record.
					yytext.setLength( 0 );
				}
				catch (Exception e) {
					e.printStackTrace();
				}
	    }
	};	
	
	public NLMCorpusIndex() 
	{
		try {
			Nfa nfa = new Nfa( Nfa.NOTHING );
			String[] meta = new String[] {"front", "article-meta"};
			ContextManager cmgr = new ContextManager( nfa );
			Context[] ctx = cmgr.addXml( null, meta );
		
			// body is matched anywhere and, via get_element, indexed under the field name "body".
			nfa.or( Xml.GoofedElement("body"), get_element );			
			nfa.or( Xml.GoofedElement("contrib-group"), new IfContext().ifthen( ctx[1], get_element ) );
			nfa.or( Xml.GoofedElement("abstract"), new IfContext().ifthen( ctx[1], get_element ) );
			nfa.or( Xml.GoofedElement("article-title"), new IfContext().ifthen( ctx[1], get_element ) );
			nfa.or( Xml.GoofedElement("article-id"), new IfContext().ifthen( ctx[1], get_article_id ) );					
			nfa.or( Xml.GoofedElement("pub-date"), new IfContext().ifthen( ctx[1], get_pub_date ) );
			nfa.or( Xml.STag("MedlineCitation"), start_document );
			nfa.or(Xml.ETag("MedlineCitation"), end_document);
			dfa = nfa.compile( DfaRun.UNMATCHED_COPY );
		} catch (Exception e) {
			throw new Error( "NLMCorpusIndex error!", e );
		}		
	}

	private void indexCorpus( String corpus, IndexWriter writer ) throws IOException
	{
		this.corpus = corpus;
		this.writer = writer;
		DfaRun dfaRun = new DfaRun( dfa );
		dfaRun.collect = true;
		// The context stack required by the ContextManager rules.
		dfaRun.clientData = ContextManager.createStackProvider();
		FileInputStream fs = new FileInputStream( new File(corpus) );
		dfaRun.setIn( fs );
		try {
			dfaRun.filter();		
		} finally {
			fs.close();
		}
	}
	
	public static void index(String path, String corpus, IndexWriter writer) throws IOException
	{
		NLMCorpusIndex indexer = new NLMCorpusIndex();
		// Joins folder and file name with the platform separator, e.g. "/data" and "pmc.txt" give
		// "/data/pmc.txt" on Unix.
		indexer.indexCorpus(new StringBuilder(String.valueOf(path)).append(System.getProperty("file.separator")).append(corpus).toString(), writer);
	}
}
