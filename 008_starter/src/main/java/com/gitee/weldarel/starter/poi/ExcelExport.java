/*
 * Abstract template that writes a list of objects into a new streaming xlsx workbook and passes
 * it, with a sheet name, to PoiUtils.exportExcel. Subclasses supply the header titles and a string
 * for each title and object. The header list sets the column count and is also the lookup key for
 * every cell. One thin-bordered style is built per export and shared by all cells. Content rows
 * start at the index from contantStartSize, 1 by default, right under the header row.
 */
package com.gitee.weldarel.starter.poi;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * excel 导出
 */
public abstract class ExcelExport<T> {

    public void excel(String sheetName, List<T> content) {
        Workbook workbook = new SXSSFWorkbook();
        excel(workbook, sheetName, content);
    }

    private void excel(Workbook workbook, String sheetName, List<T> content) {
        // One style object is reused for every cell instead of creating one per cell.
        CellStyle cellStyle = new CellStyleBuilder()
                .create(workbook)
                .border(BorderStyle.THIN)
                .build();

        workbook = workbook(workbook, content, cellStyle);

        PoiUtils.exportExcel(sheetName, workbook);
    }

    private Workbook workbook(Workbook workbook, List<T> content, CellStyle cellStyle) {

        // The sheet is created unnamed; sheetName is only passed on to PoiUtils.exportExcel.
        Sheet sheet = workbook.createSheet();

        //row: header
        Row headRow = sheet.createRow(0);

        List<String> header = header();
        int column = header.size();
        for (int i = 0; i < column; i++) {
            Cell cell = headRow.createCell(i);
            String headValue = header.get(i);
            cell.setCellValue(headValue);
            cell.setCellStyle(cellStyle);
        }

        // Item j goes to row j + start: with the default 1, the third item (j = 2) lands in row
        // index 3, the fourth sheet row. A value below 1 would put the first item at row index 0,
        // the header's index.
        int contantStartSize = contantStartSize();

        //row: content
        if (CollectionUtils.isNotEmpty(content)) {
            for (int j = 0; j < content.size(); j++) {
                Row row = sheet.createRow(j + contantStartSize);
                T t = content.get(j);
                for (int i = 0; i < column; i++) {
                    Cell cell = row.createCell(i);
                    String headValue = header.get(i);
                    // value is called once per cell, keyed by that column's header title.
                    String value = value(headValue, t);
                    cell.setCellValue(value);
                    cell.setCellStyle(cellStyle);
                }
            }
        }

        return workbook;
    }

    protected int contantStartSize() {
        return 1;
    }

    protected abstract List<String> header();

    protected abstract String value(String headValue, T t);
}
