/*
 * Reads standard input line by line and prints what the abner Tagger's tagSGML returns for each
 * line; any exception stops reading and prints a stack trace.
 */
package ebi.textmining.multitag;

import abner.Tagger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TagText {
 public static void main(String[] argc) {
 Tagger tag = new Tagger();

 try {
    BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
    String line;
    
    while ((line = f.readLine())!= null) {
      System.out.println(tag.tagSGML(line));
    }
    
    f.close();
  }
  catch (Exception e) {
    e.printStackTrace();
  }
 }
}
