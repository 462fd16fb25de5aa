/*
 * Checks that IeXMLAlignment compares entity annotations across files and reports agreement per
 * level, per file pair and per window. The options tested are -c (id check), -n (window
 * normalization), -a (alignment mode), -w (window element) and -e (token mode). Since those
 * options stay in static fields, a reset runs before each case, and the helpers build the input
 * files and cut the report into parts.
 */
package ebi.textmining.multitag;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class IeXMLAlignmentTest {
	/**
	 * In this sample, "breast cancer" is one entity over tokens T1 and T2 with type T191.
	 */
	static final String BC = "<e id=\"umls:C0006142:T191\"><z:w token_id=\"T1\">breast</z:w> <z:w token_id=\"T2\">cancer</z:w></e>";
	/**
	 * This is the "women" entity on token T4, shared by samples A and B.
	 */
	static final String WOMEN = " in <e id=\"species:9606\" grp=\"LIVB\"><z:w token_id=\"T4\">women</z:w></e>";
	static final String A = BC + WOMEN;
	/**
	 * In sample B, only "cancer" (T2) is tagged, with another concept and type, and there is an
	 * extra "mice" entity on T6.
	 */
	static final String B = "<z:w token_id=\"T1\">breast</z:w> <e id=\"umls:C0006826:T047\"><z:w token_id=\"T2\">cancer</z:w></e>" + WOMEN
			+ " and <e id=\"species:10090\" grp=\"LIVB\"><z:w token_id=\"T6\">mice</z:w></e>";
	/**
	 * In sample C, only "breast" (T1) is tagged, with A's concept.
	 */
	static final String C = "<e id=\"umls:C0006142:T191\"><z:w token_id=\"T1\">breast</z:w></e>";

	/**
	 * The element name w becomes the window element, s or p, around s inside a citation with PMID
	 * 1.
	 */
	static String file(String s, String w) throws Exception {
		return Files.writeString(Files.createTempFile("align", ".xml"),
				"<MedlineCitation><PMID>1</PMID><" + w + ">" + s + "</" + w + "></MedlineCitation>").toString();
	}

	/** The lines starting with prefix, of the output's part n (0: supersets, then one part per pair). */
	static String lines(String out, int n, String prefix) {
		StringBuilder b = new StringBuilder();
		// Part 0 is the text before the first set header, and each later part follows one header.
		for (String l : out.split("Statistics on the set ")[n].split("\n"))
			if (l.startsWith(prefix)) b.append(l).append('\n');
		return b.toString();
	}

	/** -c, -n and -a stay set once given (static fields): each case starts without them. */
	@Before
	public void defaults() throws Exception {
		// Each field name is followed by the default value to restore. setAccessible lets the
		// reflection write them whatever their access modifier.
		Object[] d = { "check_id", false, "normalize_window", false, "alignment_type", IeXMLAlignment.alignment_exact };
		for (int i = 0; i < d.length; i += 2) {
			Field f = IeXMLAlignment.class.getDeclaredField((String) d[i]);
			f.setAccessible(true);
			f.set(null, d[i + 1]);
		}
	}

	@Test
	public void a_entityModeLevelsAndPairs() throws Exception {
		// -f lists the input files, and -c y turns on the id check.
		String out = TestUtil.run(IeXMLAlignment.class, "", "-f", file(A, "s"), file(B, "s"), "-c", "y");
		// grp, type, id at levels 1, 2, 3
		assertEquals("Total 2 agreement 2 disagreement 0\nTotal 2 agreement 2 disagreement 0\nTotal 2 agreement 0 disagreement 2\n"
				+ "Total 2 agreement 2 disagreement 0\nTotal 2 agreement 0 disagreement 2\nTotal 2 agreement 0 disagreement 2\n"
				+ "Total 4 agreement 4 disagreement 0\nTotal 4 agreement 1 disagreement 3\nTotal 4 agreement 0 disagreement 4\n",
				lines(out, 0, "Total"));
		// From a's side: "breast cancer" spans T1 to T2 in a but only T2 in b, so one of the two
		// boundaries disagrees, while "women" agrees. The only disagreement is one of alignment.
		assertEquals("Total number of boundaries 2 disagreement 1 agreement 1\nTotal number of annotations 2 annotations disagreed 1\n"
				+ "Disagreement Alignment 1\nDisagreement Group 0\nDisagreement Id 0\n", lines(out, 1, "Total") + lines(out, 1, "Disagreement"));
		// The unaligned entity is printed with its lower-cased id, its text and a group in
		// brackets.
		assertEquals("Id:\t1\tumls:c0006142\tbreast cancer\t[diso]\t[]\n", lines(out.split("Disagreement Alignment")[1], 0, "Id:"));
		// From b's side, b's three entities are counted: "cancer" and "mice" do not align, and
		// "women" does.
		assertEquals("Total number of boundaries 3 disagreement 2 agreement 1\n", lines(out, 2, "Total number of b"));
	}

	@Test
	public void b_tokenModeReportsAgreement() throws Exception {
		// -e token switches to counting by token, which changes the first block of totals to four.
		String out = TestUtil.run(IeXMLAlignment.class, "", "-f", file(A, "s"), file(B, "s"), "-e", "token");
		assertEquals("Total 4 agreement 4 disagreement 0\nTotal 4 agreement 2 disagreement 2\nTotal 4 agreement 0 disagreement 4\n"
				+ "Total 2 agreement 2 disagreement 0\nTotal 2 agreement 0 disagreement 2\nTotal 2 agreement 0 disagreement 2\n"
				+ "Total 4 agreement 4 disagreement 0\nTotal 4 agreement 1 disagreement 3\nTotal 4 agreement 0 disagreement 4\n",
				lines(out, 0, "Total"));
	}

	@Test
	public void c_threeFilesBreakdownPerPair() throws Exception {
		String out = TestUtil.run(IeXMLAlignment.class, "", "-f", file(A, "s"), file(B, "s"), file(C, "s"), "-c", "y");
		// a versus c: both entities unaligned, whatever a versus b found
		assertEquals("Disagreement Alignment 2\nDisagreement Group 0\nDisagreement Id 0\n", lines(out, 2, "Disagreement"));
	}

	@Test
	public void d_alignmentModes() throws Exception {
		String a = file(A, "s"), c = file(C, "s");
		// In sample A, "breast cancer" and "women" are tagged, and in C only "breast". In exact
		// mode nothing aligns. In nested mode C's "breast" lies inside A's span and agrees. In any
		// mode A's "breast cancer" also counts as agreeing through the overlap.
		String[] expected = {
				"2 disagreement 2 agreement 0|2 annotations disagreed 2|1 disagreement 1 agreement 0|1 annotations disagreed 1|",
				"2 disagreement 2 agreement 0|2 annotations disagreed 2|1 disagreement 0 agreement 1|1 annotations disagreed 0|",
				"2 disagreement 1 agreement 1|2 annotations disagreed 1|1 disagreement 0 agreement 1|1 annotations disagreed 0|" };
		String[] modes = { "exact", "nested", "any" };
		for (int m = 0; m < 3; m++) {
			String out = TestUtil.run(IeXMLAlignment.class, "", "-f", a, c, "-a", modes[m]);
			// Each total line is reduced to its numbers and the lines are joined by |, so one
			// string covers both directions.
			assertEquals(modes[m], expected[m], (lines(out, 1, "Total") + lines(out, 2, "Total"))
					.replaceAll("Total number of (boundaries|annotations) ", "").replace('\n', '|'));
		}
	}

	@Test
	public void e_windowNormalisation() throws Exception {
		// With p as the window and normalization on, recall is agreed over total: 1/2 from a's
		// side and 1/3 from b's.
		String out = TestUtil.run(IeXMLAlignment.class, "", "-f", file(A, "p"), file(B, "p"), "-w", "p", "-n", "y");
		assertEquals("Total number of annotations 2 annotations disagreed 1 annotations agreed 1 recall 0.5\n", lines(out, 1, "Total"));
		assertEquals("Total number of annotations 3 annotations disagreed 2 annotations agreed 1 recall 0.3333333333333333\n", lines(out, 2, "Total"));
	}

	@Test
	public void g_windowBreakdownWithoutCheck() throws Exception {
		// c has no LIVB entity for women: a group disagreement, with -c or without
		String out = TestUtil.run(IeXMLAlignment.class, "", "-f", file(A, "p"), file(C, "p"), "-w", "p", "-n", "y");
		assertEquals("Disagreement Alignment 0\nDisagreement Group 1\n", lines(out, 1, "Disagreement"));
	}

	@Test
	public void f_threeFilesWindowTheThirdLacks() throws Exception {
		// a versus c (c has no s window) must not keep what a versus b found: there breast cancer is chem
		String a = file(A, "s"), b = file(A.replace("T191", "T116"), "s"), c = file(C, "p");
		for (String o : new String[] { "", " -n y -c y" }) {
			// Each option string is split into an argument array, so a leading space yields an
			// empty first argument.
			String three = TestUtil.run(IeXMLAlignment.class, "", ("-f " + a + " " + b + " " + c + o).split(" "));
			String two = TestUtil.run(IeXMLAlignment.class, "", ("-f " + a + " " + c + o).split(" "));
			// The three-file report's a-versus-c part must equal the two-file report's only pair
			// part, once the @-marked words are removed, under both option sets.
			assertEquals(o, two.split("Statistics on the set ")[1].replaceAll("@\\w+", ""),
					three.split("Statistics on the set ")[2].replaceAll("@\\w+", ""));
		}
	}
}
