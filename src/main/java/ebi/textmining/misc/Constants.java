/*
 * Holds one shared constant, a path string for configuration.
 */
package ebi.textmining.misc;

public class Constants {
    
    public static final String CONFIG_PATH = "/ebi/textmining/Web/config";
}
