/*
 * Reads a pipe-separated file named by the first argument and collects the first field of each
 * line. It then copies to standard output each standard-input line whose first field is in that
 * set.
 */
package ebi.textmining.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.regex.Pattern;

public class FilterHumanPGN
{
  /**
   * The bar is escaped because split takes a regular expression.
   */
  private static Pattern p = Pattern.compile("\\|");
	
  public static void main(String[]argc) throws IOException
  {
    HashSet<String> ids = new HashSet<String>();
    
    BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(argc[0])));
    String line      = null;
    while ((line = r.readLine())!=null)
      ids.add(p.split(line)[0]);
    r.close();
    
    r         = new BufferedReader(new InputStreamReader(System.in));
    while ((line = r.readLine())!=null)
      if (ids.contains(p.split(line)[0]))
        System.out.println(line);
    r.close();
  }
}
