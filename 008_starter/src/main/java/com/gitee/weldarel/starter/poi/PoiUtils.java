/*
 * Reads and writes Excel workbooks. exportExcel streams a workbook into the current servlet
 * response as an .xlsx attachment, and workbook parses a stream into a Workbook. Both turn POI's
 * checked exceptions into unchecked ones, so their callers need no throws clause.
 */
package com.gitee.weldarel.starter.poi;

import com.gitee.weldarel.starter.servlet.ServletUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * excel 读写
 */
public class PoiUtils {

    /**
     * Writes the workbook to the current HTTP response as an .xlsx download named after the sheet.
     */
    public static void exportExcel(String sheetName, Workbook workbook) {
        HttpServletResponse response = ServletUtils.httpServletResponse();
        try {
            // URLEncoder follows form encoding and turns a space into '+'; replacing that with %20
            // gives plain percent-encoding. For example, sheet "my users" becomes "my+users" and
            // then my%20users.xlsx.
            String fileName = URLEncoder.encode(sheetName, "UTF-8").replace("+", "%20") + ".xlsx";
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
            try (OutputStream out = response.getOutputStream()) {
                workbook.write(out);
                // The workbook is closed only after the write succeeds. An SXSSFWorkbook also
                // keeps its rows in temporary files on disk, and dispose deletes them.
                workbook.close();
                if (workbook instanceof SXSSFWorkbook) {
                    ((SXSSFWorkbook) workbook).dispose();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Opens an .xls or .xlsx workbook.
     */
    public static Workbook workbook(InputStream inputStream) {
        try {
            return WorkbookFactory.create(inputStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InvalidFormatException e) {
            // WorkbookFactory tells .xls from .xlsx by the stream's content. Input in neither
            // format is reported as a bad argument, not as an IO failure.
            throw new IllegalArgumentException("not an excel file", e);
        }
    }
}
