// Stands in for the outside query parser retrieval.QParser (called members only): hands on to
// Lucene's MultiFieldQueryParser, so a word with no field is looked for in each of the given fields
// and "field:word" (a date field too, e.g. PubDate:[2000 TO 2005]) in that field.
package retrieval;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.Query;

public class QParser {
	public static Query parseQuery(String text, String defaultField, String[] fields, String[] dateFields, Analyzer analyzer) throws ParseException {
		return new MultiFieldQueryParser(fields, analyzer).parse(text);
	}
}
