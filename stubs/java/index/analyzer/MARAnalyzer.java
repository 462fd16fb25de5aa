// Stands in for the outside analyzer index.analyzer.MARAnalyzer (called members only): hands on to
// Lucene's StandardAnalyzer (words, lower case, English stop words dropped).
package index.analyzer;

import org.apache.lucene.analysis.standard.StandardAnalyzer;

public class MARAnalyzer extends StandardAnalyzer {
}
