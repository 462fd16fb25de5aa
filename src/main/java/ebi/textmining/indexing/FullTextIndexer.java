/*
 * Each instance compiles its own monq automaton. The automaton picks up metadata elements only
 * inside front/article-meta, and picks up paragraph elements and the article end tag anywhere.
 * While a file is filtered, callbacks fill this thread's fields map and paragraphs list. At the
 * article end tag, each kept paragraph becomes one Lucene document that carries the file name and
 * every collected metadata field, and then both collections are cleared. The file stack and the
 * IndexWriter are shared by all threads built from the same arguments. run keeps popping file
 * names until the stack is empty.
 */
package ebi.textmining.indexing;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import monq.jfa.AbstractFaAction;
import monq.jfa.CallbackException;
import monq.jfa.Dfa;
import monq.jfa.DfaRun;
import monq.jfa.Nfa;
import monq.jfa.ReaderCharSource;
import monq.jfa.Xml;
import monq.jfa.ctx.Context;
import monq.jfa.ctx.ContextManager;
import monq.jfa.ctx.IfContext;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;

/**
 * Worker thread that pops file names from a shared stack and indexes each
 * long paragraph of an article as its own document, together with the
 * article's metadata fields.
 */
public class FullTextIndexer extends Thread {

	/**
	 * Shared with the other indexer threads; popping it when empty throws EmptyStackException,
	 * which is how run ends.
	 */
	private Stack<String> stack = new Stack<String>();
	private int id;
	private IndexWriter writer = null;
	private Dfa dfa = null;
	/**
	 * Paragraph texts of the current article, written out and cleared at its end tag.
	 */
	private ArrayList<String> paragraphs = new ArrayList<String>();
	private String corpus = null;
	/**
	 * Metadata of the current article keyed by field name; put means a second element with the
	 * same key overwrites the first, so the last one wins.
	 */
	private HashMap<String, String> fields = new HashMap<String, String>();
	
	/**
	 * Keeps only the electronic publication date, stored under PubDate; other pub-type values are
	 * ignored.
	 */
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
	
	/**
	 * The field is named after the uppercased pub-id-type, e.g. pub-id-type="pmid" gives field
	 * PMID; ids without that attribute are skipped.
	 */
	private AbstractFaAction get_article_id = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException 
		{
			HashMap<String, String> map = Xml.splitElement ( yytext, start );
			if (map.get("pub-id-type") != null)
				fields.put(map.get("pub-id-type").toUpperCase(), map.get( ">" ));
		}
	};
	
	/**
	 * Names the field after the element tag, renaming abstract to AbstractText and article-title
	 * to ArticleTitle; contrib-group keeps its own name.
	 */
	private AbstractFaAction get_element = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException 
		{
			HashMap<String, String> map = Xml.splitElement ( yytext, start );
			fields.put(map.get( "<" ).replaceAll("abstract", "AbstractText").replaceAll("article-title", "ArticleTitle"), map.get( ">" ));				
		}
	};
	
	private AbstractFaAction get_paragraph = new AbstractFaAction() {
		public void invoke(StringBuffer yytext, int start, DfaRun runner)
		throws CallbackException 
		{
			HashMap<String, String> map = Xml.splitElement ( yytext, start );
			// only paragraphs longer than 300 characters are kept
			if (map.get( ">" ) != null && map.get( ">" ).length() > 300)
				paragraphs.add(map.get( ">" ));				
		}
	};
	
	/**
	 * Emits one document per kept paragraph, so an article with no paragraph over 300 characters
	 * adds nothing and its metadata is dropped; a failing addDocument skips the rest of that
	 * article's paragraphs, but the lists are still cleared.
	 */
	private AbstractFaAction get_article_end = new AbstractFaAction() {
		 public void invoke(StringBuffer yytext, int start, DfaRun runner) 
		 throws CallbackException 
		 {
			try {
				for (String paragraph: paragraphs) {
					Document doc = new Document();
					// Stored compressed but not indexed, so the source file can be read back from
					// a hit but not searched.
					doc.add(new Field("@file", corpus, Field.Store.COMPRESS, Field.Index.NO, Field.TermVector.NO));
					for (Map.Entry<String, String> field: fields.entrySet()) {
						doc.add(new Field(
								field.getKey(),
								field.getValue(),
								Field.Store.COMPRESS, Field.Index.TOKENIZED, Field.TermVector.YES));
					}
					doc.add(new Field("@paragraph", paragraph, Field.Store.COMPRESS, Field.Index.TOKENIZED, Field.TermVector.YES));				
					writer.addDocument(doc);
				}			
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			paragraphs.clear();
			fields.clear();
		 }
	 };
	 
	/**
	 * The automaton is built per instance because its actions write to this instance's fields and
	 * paragraphs; a build failure is rethrown as an Error.
	 */
	public FullTextIndexer(Stack<String> stack, int i, IndexWriter writer) {

		this.stack = stack;
		this.id = i;
		this.writer = writer;
		
		try {
			Nfa nfa = new Nfa( Nfa.NOTHING );
			String[] meta = new String[] {"front", "article-meta"};
			ContextManager cmgr = new ContextManager( nfa );
			// ctx[1] is the article-meta context nested in front; wrapping an action in IfContext
			// on it makes titles or dates elsewhere in the article, e.g. in references, be
			// ignored.
			Context[] ctx = cmgr.addXml( null, meta );
		
			nfa.or( Xml.GoofedElement("contrib-group"), new IfContext().ifthen( ctx[1], get_element ) );			
			nfa.or( Xml.GoofedElement("article-title"), new IfContext().ifthen( ctx[1], get_element ) );
			nfa.or( Xml.GoofedElement("article-id"), new IfContext().ifthen( ctx[1], get_article_id ) );					
			nfa.or( Xml.GoofedElement("pub-date"), new IfContext().ifthen( ctx[1], get_pub_date ) );
			// The end tag and paragraphs are not context-guarded, so every p element in the file
			// counts, and each article tag closes a batch.
			nfa.or( Xml.ETag("article"), get_article_end);
			nfa.or(Xml.GoofedElement("p"), get_paragraph);
			dfa = nfa.compile( DfaRun.UNMATCHED_COPY );
		} catch (Exception e) {
			throw new Error( "FullTextIndexer error!", e );
		}
	}
	
	public void run() {
		String file = null;
		try {
			// runs until the shared stack is empty
			while ( true ) {
				// Cleared per file so that data from a file whose article never closed does not
				// leak into the next file's documents.
				paragraphs.clear();
				fields.clear();
				file = stack.pop();
				
				try {
					corpus = file;
					DfaRun dfaRun = new DfaRun( dfa );
					// The context stack required by the ContextManager rules, fresh for each file.
					dfaRun.clientData = ContextManager.createStackProvider();
					FileInputStream fs = new FileInputStream( file );
					dfaRun.setIn( new ReaderCharSource( fs, "UTF-8" ) );
					try {
						dfaRun.filter();			
					} finally {
						fs.close();
					}
				} catch ( FileNotFoundException e ) {
					System.out.println(new StringBuilder("File ").append(file).append(" not found.").toString());
				} catch ( IOException e ) {
					e.printStackTrace();
				}
				// Printed even when the file was missing; the final number is how many names are
				// still on the stack.
				System.out.println(new StringBuilder("File ").append(file).append(" has been processed by ").append(id).append("! ").append(stack.size()).toString());
			}
		}
		catch ( EmptyStackException e) {
			return;
		}
	}

}
