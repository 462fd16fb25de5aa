package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class Couto2SylvainTest {

	@Test
	public void turnsTheExtractedGoTermsIntoPredictions() throws Exception {
		Files.createDirectories(Paths.get("/ebi/textmining/BioCreative/corpus"));
		Files.write(Paths.get("/ebi/textmining/BioCreative/corpus/ebi_18Jan2007.xml"), ("<CORPUS><ENTRY><PASSAGE>Text</PASSAGE><EXTRACTED_GO>"
				+ "<GO_ACC> 0005515 </GO_ACC><GO_NAME>protein binding</GO_NAME><FIGO_SCORE>1</FIGO_SCORE><CAC_SCORE>0.7</CAC_SCORE>"
				+ "</EXTRACTED_GO></ENTRY></CORPUS>").getBytes());
		assertEquals("<CORPUS><ENTRY><PASSAGE>Text</PASSAGE><go_predict_set><go_predict concept=\"GO:0005515\" score=\"0.7\" "
				+ "term=\"protein binding\">protein binding</go_predict></go_predict_set></ENTRY></CORPUS>", TestUtil.run(Couto2Sylvain.class, ""));
	}
}
