/*
 * Repeats a round 1000 times: contacting PipelineGate, opening a stream, reading it to the end in
 * 512-byte chunks and closing it, with progress printed along the way.
 */
package ebi.textmining.util;

import java.io.InputStream;
import java.util.Random;

import whatizitws.core.PipelineGate;

public class WhatizitTest{
	//for read
	public static final int BUFFER_SIZE = 512;

	public static void main(String argc[]){
		
		Random r = new Random();
		for(int i=0;i<1000;i++){
			try{
				System.out.println(PipelineGate.contact("test","@"));
				InputStream in = null;
				
				System.out.println("Opening...");
				in = PipelineGate.open ("test", "12345", 10);
				System.out.println("Open!");
					
				//for read
				byte [] buffer = new byte[BUFFER_SIZE];
				int bread = 0;
                
				//read
				while (-1 != (bread = in.read( buffer , 0 , BUFFER_SIZE )))
				{
					try{
						// On about half the reads an exception is thrown and caught at once, so
						// reading still continues to the end of the stream.
						if(r.nextInt(2)==1)
							throw new Exception();
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				//close pipelinegate resources
				PipelineGate.close(in);
				System.out.println("Closed!");
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
