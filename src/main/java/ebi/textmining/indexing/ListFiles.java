/*
 * A thread that walks a folder tree and collects the absolute paths of entries whose names pass
 * the filter. getList returns null until run has completed.
 */
package ebi.textmining.indexing;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ListFiles extends Thread {
	
	private ArrayList<String> result = null;
	private String folder = null;
	private FilenameFilter fn = null;
					
	/**
	 * Directories are both descended into and tested against the filter themselves, so a directory
	 * whose name matches is listed too; listFiles returning null, for a non-directory or an
	 * unreadable folder, ends this branch.
	 */
	private void findFiles ( File folder, FilenameFilter fn, ArrayList<String> result )
	{
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for ( File file : files ) {
			if ( file.isDirectory()) {
				findFiles( file, fn, result );
			}
			if (fn.accept(folder, file.getName()))
				result.add(file.getAbsolutePath());
		}
	}
	
	/**
	 * The top level mirrors the recursive helper but starts a new result list, which becomes this
	 * thread's result.
	 */
	private ArrayList<String> findFiles ( String folder_path, FilenameFilter fn )
	{
		ArrayList<String> result = new ArrayList<String>();
		
		File folder = new File(folder_path);
		if (folder.listFiles() != null)
			for ( File file : folder.listFiles() )
			{
				if (file.isDirectory()) {
					findFiles(file, fn, result);
				}
				if (fn.accept(folder, file.getName()))
					result.add(file.getAbsolutePath());		
			}
		
		return result;
	}
	
	public ListFiles(String folder, FilenameFilter fn) {
		this.folder = folder;
		this.fn = fn;
	}
	
	public void run() {		
		result = findFiles(folder, fn);
	}
	
	public ArrayList<String> getList () {
		return result;
	}

	public static void main(String[] argc) {
		String folder = "/nfs/research/textmining/fulltext/MSB";
		FilenameFilter fn = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".nxml");
			}					
		};
		
		ListFiles ff = new ListFiles(folder, fn);
		// run is called directly here, so the walk happens on the calling thread.
		ff.run();
		for (String list : ff.getList()) {
			System.out.println(list);
		}
	}
}
