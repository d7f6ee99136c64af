/*
 * Builds a one-sheet Excel workbook with Apache POI that lays out a month of time totals: a title,
 * a heading row for days 1 to 31, then one row per cost center with its daily values. init must
 * run first because it creates the workbook, styles and heading rows. set_data then writes rows
 * from where init left currentRow, and write saves the workbook to a file. set_decimal affects
 * only set_data calls made after it.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class Excel {
  HSSFWorkbook workBook;
  HSSFSheet workSheet;
  HSSFRow row = null;
  HSSFCell cell = null;
  HSSFCellStyle headingStyle;
  HSSFCellStyle dataStyle;
  HSSFCellStyle titleStyle;
  HSSFFont headingFont;
  HSSFFont dataFont;
  HSSFFont titleFont;
  /**
   * Row and column cursors shared by init and set_data. With these start values the title sits in
   * row 3, column 1, the headings in row 5 and the data from row 6, all zero-based.
   */
  int currentRow = 3;
  int currentCol = 1;
  boolean decimal;

  public void init(String title) {
    /* create a new workbook */
    workBook = new HSSFWorkbook();

    /* create a new sheet */
    workSheet = workBook.createSheet("Jzeff Time Counters");

    /* create all our fonts */
    headingFont = workBook.createFont();
    dataFont = workBook.createFont();
    titleFont = workBook.createFont();
    headingFont.setFontHeightInPoints((short) 12);
    headingFont.setColor((short) 0x0c);
    headingFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
    dataFont.setFontHeightInPoints((short) 8);
    dataFont.setColor((short) 0);
    titleFont.setFontHeightInPoints((short) 16);
    titleFont.setColor((short) 0);
    titleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

    /* create all our styles */
    headingStyle = workBook.createCellStyle();
    dataStyle = workBook.createCellStyle();
    titleStyle = workBook.createCellStyle();

    /* attach fonts to the cell styles */
    headingStyle.setFont(headingFont);
    headingStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
    headingStyle.setBottomBorderColor((short) 8);
    headingStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
    headingStyle.setLeftBorderColor((short) 8);
    headingStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
    headingStyle.setRightBorderColor((short) 8);
    headingStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
    headingStyle.setTopBorderColor((short) 8);
    headingStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

    dataStyle.setFont(dataFont);
    dataStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
    dataStyle.setBottomBorderColor((short) 8);
    dataStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
    dataStyle.setLeftBorderColor((short) 8);
    dataStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
    dataStyle.setRightBorderColor((short) 8);
    dataStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
    dataStyle.setTopBorderColor((short) 8);
    dataStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
    dataStyle.setDataFormat(workBook.createDataFormat().getFormat("##:##:##"));

    titleStyle.setFont(titleFont);

    /* Make spreadsheet title */
    row = workSheet.createRow(currentRow);
    cell = row.createCell((short) currentCol);
    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
    cell.setCellValue(title);
    cell.setCellStyle(titleStyle);

    /* Make start row starting two lines below heading */
    currentRow += 2;

    /* Now make some headings */
    row = workSheet.createRow(currentRow);
    // Day j goes to column currentCol + j, so days 1 to 31 fill columns 2 to 32, the same columns
    // set_data uses for the matching day.
    for (short j = 1; j <= 31; j++) {
      short k = (short) (currentCol + j);
      cell = row.createCell(k);
      cell.setCellType(HSSFCell.CELL_TYPE_STRING);
      cell.setCellValue(Util.zeropad(j));
      cell.setCellStyle(headingStyle);
    }

    /* Move ahead one row for data to start */
    currentRow++;
  }

  public void set_data(Hashtable daysummary, Hashtable costhash) {
    /* Set the data for the month */

    for (Enumeration e = costhash.keys(); e.hasMoreElements();) {
      String team = (String) e.nextElement();
      /* No pause or stops please !!!! */
      if (team.equals("stop") || team.equals("pause")) {
        continue;
      }
      CostCenter c = ((CostCenter) costhash.get(team));

      /* Start in the first column */
      short j = (short) currentCol;

      /* make heading cell for team */
      row = workSheet.createRow(currentRow);
      cell = row.createCell(j);
      cell.setCellType(HSSFCell.CELL_TYPE_STRING);
      cell.setCellValue(c.Cost);
      cell.setCellStyle(headingStyle);

      /* Only worry about data if there is some for this month */
      if (daysummary.containsKey(c.Cost)) {
        j++;
        /* In the next column place our summary data */
        Hashtable dayhash = ((Hashtable) daysummary.get(c.Cost));
        for (short d = 1; d <= 31; d++) {
          String cost = "";
          // Days missing from the map still get an empty styled cell, so the bordered grid has no
          // gaps.
          if (dayhash.containsKey(new Integer(d))) {
            cost = (String) dayhash.get(new Integer(d));
            // With decimal set, the time string is first passed through Util.str2dec. Either way
            // the value is stored as a text cell.
            if (decimal)
              cost = Util.str2dec(cost);
            cell = row.createCell(j);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue(cost);
            cell.setCellStyle(dataStyle);
          } else {
            cell = row.createCell(j);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("");
            cell.setCellStyle(dataStyle);
          }

          j++;
        }
      }
      /* Increment row counter after writing each team */
      currentRow++;
    }
  }

  /**
   * Returns a success message naming the file, or the exception's message if opening or writing
   * fails. Nothing is thrown to the caller.
   */
  public String write(String file) {
    try {
      FileOutputStream fileOut = new FileOutputStream(file);
      workBook.write(fileOut);
      fileOut.close();
    } catch (IOException e) {
      return e.getMessage();
    } catch (Exception ex) {
      return ex.getMessage();
    }
    return new StringBuffer()
      .append("Excelfile ")
      .append(file)
      .append(" successfully written.")
      .toString();
  }

  public void set_decimal(boolean dec) {
    decimal = dec;
  }
}
