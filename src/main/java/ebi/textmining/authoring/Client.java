/*
 * Sends a text file to a remote pipeline over HTTP and opens the annotated result in a browser.
 * The request body is a fixed pipeline name line, then the server list from the second argument,
 * then the raw file bytes. The reply is saved next to the input as HTML.
 */
package ebi.textmining.authoring;

import edu.stanford.ejalbert.BrowserLauncher;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.SequenceInputStream;

import whatizitws.core.HttpClient;

public class Client 
{
	public static void main(String[] args) 
	{
		// Exactly two arguments are required: the input file and the server list.
		if(args.length!=2) 
		{
			System.err.println("Client file_name list_of_servers");
			System.exit(-1);
		}
		try
		{
			String in = args[0];
			FileInputStream fin = new FileInputStream(new File(in));
			
			HttpClient httpClient = new HttpClient("http://www.ebi.ac.uk/webservices/whatizit/pipe");
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write("whatizitPipelineGate\n".getBytes());
			baos.write(new StringBuilder(args[1]).append("\n").toString().getBytes());
			
			
			// The header bytes are read first and the file second, so the service receives them as
			// one stream.
			SequenceInputStream sis = new SequenceInputStream(new ByteArrayInputStream(baos.toByteArray()),fin);			
			
			httpClient.upload(sis);
			fin.close();
			// For input notes.txt the reply goes to notes.txt.html, the same name the browser is
			// pointed at below.
			BufferedOutputStream html = new BufferedOutputStream(new FileOutputStream(new File(new StringBuilder(in).append(".html").toString())));
			httpClient.download(html);
			html.close();
			httpClient.close();
			
			BrowserLauncher.openURL(new StringBuilder("file://").append(new File(in).getAbsolutePath()).append(".html").toString());
			
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
}
