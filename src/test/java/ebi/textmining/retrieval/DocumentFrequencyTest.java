package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class DocumentFrequencyTest {

	@Test
	public void printsTheDistinctWordsOfEachCitation() throws Exception {
		String[] words = TestUtil.run(DocumentFrequency.class, "<Set><MedlineCitation><text>Cells divide.</text><text>Cells grow</text>"
				+ "</MedlineCitation><MedlineCitation><text>Cells bind</text></MedlineCitation></Set>").split("\n");
		Arrays.sort(words);
		assertEquals("[Cells, Cells, bind, divide, grow]", Arrays.toString(words));
	}
}
