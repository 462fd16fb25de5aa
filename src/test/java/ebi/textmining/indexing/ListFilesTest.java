/*
 * Creates an .nxml file in a subfolder and a .txt file in the fixed folder, then checks that
 * ListFiles, run with no arguments, prints only the nxml path.
 */
package ebi.textmining.indexing;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import ebi.textmining.TestUtil;

public class ListFilesTest {

	@Test
	public void listsTheNxmlFilesAtAnyDepth() throws Exception {
		String dir = "/nfs/research/textmining/fulltext/MSB";
		Files.createDirectories(Paths.get(dir, "sub"));
		Files.write(Paths.get(dir, "sub", "a.nxml"), new byte[0]);
		Files.write(Paths.get(dir, "b.txt"), new byte[0]);
		assertEquals(dir + "/sub/a.nxml\n", TestUtil.run(ListFiles.class, ""));
	}
}
