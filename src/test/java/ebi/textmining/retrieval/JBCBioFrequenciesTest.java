package ebi.textmining.retrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class JBCBioFrequenciesTest {

	@Test
	public void marksTheBioCreativeProteinsOfEachDocument() throws Exception {
		writeTables("P10000 P10001\n");
		TestUtil.start(JBCBioFrequencies.class, "7064");
		assertEquals("<document id=\"11\" proteins=\"P10001,Q20000\"><z:uniprots><z:uniprot ids=\"Q20000\" biocreative=\"true\">x</z:uniprot>"
				+ "<z:uniprot ids=\"P10000\" biocreative=\"false\">y</z:uniprot></z:uniprots><z:uniprot ids=\"Q20000\">z</z:uniprot></document>"
				+ "<document id=\"12\"><z:uniprots><z:uniprot ids=\"Q20000\">w</z:uniprot></z:uniprots></document>",
				TestUtil.request(7064, "<document id=\"11\"><z:uniprots><z:uniprot ids=\"Q20000\">x</z:uniprot><z:uniprot ids=\"P10000\">y</z:uniprot>"
						+ "</z:uniprots><z:uniprot ids=\"Q20000\">z</z:uniprot></document>"
						+ "<document id=\"12\"><z:uniprots><z:uniprot ids=\"Q20000\">w</z:uniprot></z:uniprots></document>"));
	}

	@Test
	public void doesNotStartWithoutItsTables() throws Exception {
		writeTables("P10000\n");
		// a loader of its own, so the tables are read again
		URL classes = JBCBioFrequencies.class.getProtectionDomain().getCodeSource().getLocation();
		Error error = null;
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
			Class.forName(JBCBioFrequencies.class.getName(), true, loader);
		} catch (Error e) {
			error = e;
		}
		writeTables("P10000 P10001\n");
		assertTrue("loaded with a mapping line of one accession", error != null && "JBCBioFrequencies error!".equals(error.getMessage()));
	}

	/** Writes the mapping file and the corpus that the service reads at its fixed paths. */
	private static void writeTables(String mapping) throws Exception {
		Files.createDirectories(Paths.get("/ebi/textmining/BioCreative/corpus/JBC"));
		Files.write(Paths.get("/ebi/textmining/BioCreative/corpus/JBC/protein_mapping.txt"), mapping.getBytes());
		Files.write(Paths.get("/ebi/textmining/BioCreative/corpus/BioCreativeCorpusI.clean.text.xml"),
				"<SET><ENTRY><PMID>11</PMID><SP_ACC>P10000</SP_ACC></ENTRY><ENTRY><PMID>11</PMID><SP_ACC>Q20000</SP_ACC></ENTRY></SET>".getBytes());
	}
}
