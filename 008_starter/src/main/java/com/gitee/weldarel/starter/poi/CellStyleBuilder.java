/*
 * Builds a POI CellStyle fluently: create must be called first, because border and build both work
 * on the style that create makes from the workbook. border sets one BorderStyle on all four edges,
 * and build returns the style.
 */
package com.gitee.weldarel.starter.poi;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 单元格样式
 */
public class CellStyleBuilder {

    private CellStyle cellStyle;

    public CellStyleBuilder create(Workbook workbook) {
        cellStyle = workbook.createCellStyle();
        return this;
    }

    /**
     * The same border on all four sides.
     */
    public CellStyleBuilder border(BorderStyle borderStyle) {
        cellStyle.setBorderTop(borderStyle);
        cellStyle.setBorderBottom(borderStyle);
        cellStyle.setBorderLeft(borderStyle);
        cellStyle.setBorderRight(borderStyle);
        return this;
    }

    public CellStyle build() {
        return cellStyle;
    }
}
