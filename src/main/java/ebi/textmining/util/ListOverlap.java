/*
 * Prints the standard-input lines that also appear in the file named by the first argument,
 * comparing trimmed lines. Matching lines print untrimmed, once per occurrence in the input.
 */
package ebi.textmining.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

public class ListOverlap
{
  public static void main (String[] argc) throws IOException
  {
    BufferedReader f = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(new File(argc[0])))));
    HashSet<String> set        = new HashSet<String>();
    String line               = null;
    while ((line=f.readLine())!=null)
    {
      // Trimming here and again at lookup means leading or trailing spaces do not affect the
      // match.
      set.add(line.trim());
    }
    f.close();
    
    f = new BufferedReader(new InputStreamReader(new BufferedInputStream(System.in)));
    while ((line=f.readLine())!=null)
    {
      if (set.contains(line.trim()))
        System.out.println(line);
    }
    f.close();
  }
}
