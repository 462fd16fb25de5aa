/*
 * Command-line entry that indexes matching files in three ordered steps. First it lists matching
 * paths under the documents folder, and the stack is filled only after that listing has finished.
 * Then 50 FullTextIndexer threads share that stack and one writer over an in-memory index. Last,
 * the in-memory writer is closed and its directory is merged into the on-disk index.
 */
package ebi.textmining.indexing;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;

public class FullTextIndexing 
{	  
	  	/**
	  	 * Accepts a file when the regex matches its whole name, e.g. ".*\.nxml" accepts "a.nxml"
	  	 * but ".nxml" alone does not; the directory argument is ignored.
	  	 */
	  	protected class FileFilter implements FilenameFilter
	  	{
	  		private Pattern p = null;
	  		
	  		public FileFilter(String filter) {
	  			p = Pattern.compile(filter);
	  		}

			public boolean accept( File dir, String name )
			{
				return p.matcher(name).matches();
			}	  		
	  	}
	  		  
		public static void main( String[] argc ) throws InterruptedException, IOException
		{
			if ( argc.length != 3 ) {
				System.err.println( "FullTextIndexing [documents_folder] [file_pattern] [index_folder]");
				System.exit( -1 );
			}			

			Stack<String> stack = new Stack<String>();
		    int nThreads = 50;
		    
		    String indexFolder = argc[2];

		    System.err.println( "Creating the index writer ..." );
		    System.err.flush();
			// The third argument true creates a new index, replacing any index already in the
			// folder.
			IndexWriter writer = new IndexWriter( indexFolder, new FullTextAnalyzer(), true );
			writer.setMergeFactor(100);
			writer.setMaxMergeDocs(1000000);
			writer.setUseCompoundFile(true);
			RAMDirectory ramDir = new RAMDirectory();
			IndexWriter ramWriter = new IndexWriter(ramDir, new FullTextAnalyzer(), true);    
			System.err.println("Done!");
		    System.err.flush();
		    
		    ArrayList<ListFiles> lf = new ArrayList<ListFiles>();
		    System.err.println("Looking for files to index...");
		    System.err.flush();
			// FileFilter is an inner class, so a throwaway FullTextIndexing instance is needed to
			// construct it.
			lf.add(new ListFiles(argc[0], (new FullTextIndexing()).new FileFilter(argc[1])));
			System.err.println("Done!");
		    System.err.flush();
			// One pool thread per lister, here exactly one.
			ExecutorService folders = Executors.newFixedThreadPool(lf.size());
			for (ListFiles lfi : lf)
				folders.execute(lfi);
			folders.shutdown();
			folders.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			for (ListFiles lfi : lf)
				stack.addAll(lfi.getList());
					
			// Timing covers indexing and merging, not file listing.
			long startTime = System.currentTimeMillis();
			
			ExecutorService exec = Executors.newFixedThreadPool(nThreads);
			for ( int i = 0; i < nThreads; i++ ) {
				// All indexers share the same stack and the in-memory writer.
				exec.execute( new FullTextIndexer(stack, i, ramWriter) );
			}
			exec.shutdown();
			exec.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			// merge the in-memory index into the on-disk one
			ramWriter.close();
			writer.addIndexes(new Directory[]{ramDir});
			writer.close();   
			
			long stopTime = System.currentTimeMillis();
			System.out.println(new StringBuilder("Total time: ").append((stopTime - startTime)).append(" ms").toString());
			System.out.println("Finished");			
		}
}
