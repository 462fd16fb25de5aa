/*
 * Builds an xls sheet with terms in column 2, runs MeSH2GOExcel on it, and checks both the printed
 * matches and the cells it writes back into the same file.
 */
package ebi.textmining.lexicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import ebi.textmining.TestUtil;

public class MeSH2GOExcelTest {
	@Test
	public void fillsTheSheet() throws Exception {
		File xls = File.createTempFile("terms", ".xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		sheet.createRow(2).createCell(2).setCellValue("atrial fibrillation");
		sheet.createRow(3).createCell(2).setCellValue("breast neoplasm");
		// Row 3 already has an id in column 9, which the run is expected to keep.
		sheet.getRow(3).createCell(9).setCellValue("D001943");
		try (FileOutputStream out = new FileOutputStream(xls)) {
			wb.write(out);
		}
		String out = TestUtil.run(MeSH2GOExcel.class, "", xls.getPath());
		assertTrue(out, out.endsWith("atrial fibrillation|Atrial Fibrillation|1.0000\nbreast neoplasm|Breast Neoplasms|0.5000\n"));
		sheet = new HSSFWorkbook(new FileInputStream(xls)).getSheetAt(0);
		// Row 2 gets the matched name in column 11 and the concept id in column 9.
		assertEquals("Atrial Fibrillation", sheet.getRow(2).getCell(11).getStringCellValue());
		assertEquals("C0004238", sheet.getRow(2).getCell(9).getStringCellValue());
		// Row 3 keeps D001943 and gets no name cell, even though a 0.5 match is printed for it.
		assertEquals("D001943", sheet.getRow(3).getCell(9).getStringCellValue());
		assertNull(sheet.getRow(3).getCell(11));
	}
}
