/*
 * Serves stored MEDLINE records by PMID over TCP. main must load the serialized PMID index and
 * read the port from the service config before serving, since every connection reads the static
 * map. Each connection's run reads lines of PMIDs separated by single spaces. For each PMID in the
 * map, it copies that record's byte span from its corpus file to the output, between
 * MedlineCitationSet tags. Unknown PMIDs are skipped without output.
 */
package ebi.textmining.retrieval;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import monq.net.FilterServiceFactory;
import monq.net.FilterSvrInfo;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class MedlineAnnotationRetrieval implements Service{
	
	private final static String corpusDirectoryPath="/ebi/pcfarm2/textmining/Retrieval/MedlineAnnotation/";
	private static TcpServer svr=null;
    private InputStream in=null;
    private OutputStream out=null;
    private Exception exception;

    public MedlineAnnotationRetrieval(InputStream in, OutputStream out){
    	this.in=in;
    	this.out=out;
    }
    
    public void run(){
    	try {
    		PrintStream pout=new PrintStream(out);
    		pout.println("<MedlineCitationSet>");
			BufferedReader reader=new BufferedReader(
					new InputStreamReader(
							in
					)
			);
			String line;
			while ((line=reader.readLine())!=null){
				// Repeated spaces give empty tokens, which never match the map and are skipped.
				String pmids[]=line.split(" ");
				for (int i=0;i<pmids.length;i++){
					if (map.containsKey(pmids[i])){
						PubMedEntry pme=map.get(pmids[i]);
						byte buffer[]=new byte[pme.length];
						// Each PMID opens and closes its own file handle, so one request may
						// reopen the same file many times.
						RandomAccessFile raf=new RandomAccessFile(corpusDirectoryPath+pme.file,"r");
						raf.seek(pme.offset);
						raf.read(buffer);
						raf.close();
						// Decoded with the platform default charset before being written out.
						String span=new String(buffer);
						pout.print(span);
					}
				}
			}
			reader.close();
			pout.println("</MedlineCitationSet>");
    	}catch(IOException ioe){
			System.err.println("Error opening the index file. The path may not have been properly initialized.");
		    System.err.println(ioe.getMessage());
    	}catch(Exception e){
    		e.printStackTrace();
    		exception=e;
    	}
    }
    /**
     * Null until main loads it; run depends on it being set first.
     */
    private static HashMap <String,PubMedEntry> map=null;
    
    @SuppressWarnings("unchecked")
	public static void main(String args[]) throws IOException, ClassNotFoundException{
    	
    	System.out.println("Loading index...");
		File file=new File(corpusDirectoryPath+"/index.ser");
		ObjectInputStream in=new ObjectInputStream (new FileInputStream (file));
		map=(HashMap)in.readObject();
		in.close();
		System.out.println("Done");

		Map svrs = FilterSvrInfo.readAll("/ebi/textmining/Web/config");
		FilterSvrInfo   svrConf = (FilterSvrInfo)svrs.get("qbmarspmidannotation");
		
		int port = svrConf.port;
		System.out.println(port);
		FilterServiceFactory fsf=new FilterServiceFactory(new ServiceFactory(){
			public Service createService(InputStream in, OutputStream out, Object params) throws ServiceCreateException{
				return new MedlineAnnotationRetrieval(in,out);
			}
		});		
		try{
			svr=new TcpServer(new ServerSocket(port),fsf,50);
			svr.setLogging(System.out);
			System.out.println("MedlineAnnotationRetrieval listening on port: "+port);
			svr.serve();				
		}catch(BindException be){
			System.out.println("The server is already up and running.");
		}
		
		
    }

	public Exception getException() {
		return exception;
	}	
}
