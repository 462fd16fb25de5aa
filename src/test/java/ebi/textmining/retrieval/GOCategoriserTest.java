package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class GOCategoriserTest {

	@Test
	public void addsThePredictedCategoriesBeforeTheEntryEnd() throws Exception {
		Files.write(Paths.get("/var/lib/textmining-stub/go.txt"), "0016310\tphosphorylation\n0006915\tapoptotic process\n".getBytes("UTF-8"));
		TestUtil.start(GOCategoriser.class, "MedlineCitation");
		final int port = TestUtil.port("GOCategoriser");
		assertEquals("<doc><text>phosphorylation</text><go_predict_set><go_predict concept=\"GO:0016310\" score=\"1.000\" "
				+ "term=\"phosphorylation\">phosphorylation</go_predict></go_predict_set></doc>",
				TestUtil.viaStubProxy(() -> TestUtil.request(port, "?entry=doc\n<doc><text>phosphorylation</text></doc>")));
	}
}
