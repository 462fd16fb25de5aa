/*
 * Supplies a Lucene analyzer that splits every field, whatever its name, with the same
 * TextTokenizer.
 */
package ebi.textmining.indexing;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

public class FullTextAnalyzer extends Analyzer
{
    public TokenStream tokenStream( String fieldName, Reader reader )
    {
        return new TextTokenizer( reader );
    }
}
