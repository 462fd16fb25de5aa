/*
 * Fills empty code cells in an Excel sheet by lexicon matching. The first sheet of the .xls file
 * named by the first argument is read from row index 2, with the term taken from column index 2.
 * Reading stops at the first missing row or missing term cell. Each match is printed with its term
 * and score; when the row's column 9 is empty, the matched term goes to column 11 and its codes to
 * column 9. The whole workbook is then written back over the same file.
 */
package ebi.textmining.lexicon;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class MeSH2GOExcel {

	public static void main(String[] argc) throws FileNotFoundException, IOException
	{
		String excel_file_name = argc[0];

		POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(excel_file_name));
		HSSFWorkbook wb = new HSSFWorkbook(fs);
		HSSFSheet sheet = wb.getSheetAt(0);
		HSSFRow row;
		HSSFCell cell;

		// Rows 0 and 1 are skipped; the post-increment below moves to the next row before any
		// break.
		int i = 2;
		LexiconMatching lm = new LexiconMatching();

		while (true)
		{
			row = sheet.getRow(i++);
			if (row == null)
				break;

			cell = row.getCell((short) 2);
			if (cell == null)
				break;

			// Builds the lexicon table once, at this point, on first use of LexiconMatching.
			LexiconMatching.SmartTerm lm1 = lm.runSMART(cell.getStringCellValue());

			if (lm1 != null) {
				System.out.println(cell.getStringCellValue() + "|" + lm1.term + "|" + lm1.score);

				// Only fill in rows whose code column is still empty
				if (row.getCell((short) 9) == null || row.getCell((short) 9).getStringCellValue() == null
						|| row.getCell((short) 9).getStringCellValue().trim().length() <= 0) {
					HSSFCell cellTerm = row.getCell((short) 11);

					if (cellTerm == null)
						cellTerm = row.createCell((short) 11);

					// The cell type is set to string before the value, since a reused cell may
					// hold another type.
					cellTerm.setCellType(HSSFCell.CELL_TYPE_STRING);
					cellTerm.setCellValue(lm1.term);

					cellTerm = row.getCell((short) 9);
					if (cellTerm == null)
						cellTerm = row.createCell((short) 9);

					cellTerm.setCellType(HSSFCell.CELL_TYPE_STRING);

					cellTerm.setCellValue(lm1.code);
				}
			}
		}

		// Write the output to a file
		FileOutputStream fileOut = new FileOutputStream(excel_file_name);
		// Rows that were not changed are written back as read.
		wb.write(fileOut);
		fileOut.close();
	}

}
