/*
 * Abstract template that reads the first sheet of a workbook from a stream into a list of objects
 * of the subclass's type argument. Row 0 is the header: each present header cell's text goes to
 * getField, and columns with a non-empty result map to that field name. Each later row that exists
 * becomes a map of field name to cell value, which ConvertUtils.toBean turns into an object.
 * Formula cells are evaluated before reading, and date-formatted numbers come back as Date.
 */
package com.gitee.weldarel.starter.poi;

import com.gitee.weldarel.starter.convert.ConvertUtils;
import com.gitee.weldarel.starter.generic.GenericUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExcelImport<T> {

    private static final Logger log = LoggerFactory.getLogger(ExcelImport.class);

    public List<T> list(InputStream inputStream) {
        Workbook workbook = PoiUtils.workbook(inputStream);
        //Sheet
        Sheet sheet = workbook.getSheetAt(0);

        // One evaluator is made per workbook and reused for every formula cell in every row.
        FormulaEvaluator formulaEvaluator = workbook.getCreationHelper().createFormulaEvaluator();

        //header
        Map<Integer, String> fieldIndexMap = fieldIndexMap(sheet);

        List<T> ls = Lists.newArrayList();
        // getLastRowNum is the zero-based index of the last row, hence the bound rowCount + 1: a
        // header plus 3 data rows gives 3, so rows 1 to 3 are read.
        int rowCount = sheet.getLastRowNum();
        for (int rowIndex = 1; rowIndex < rowCount + 1; rowIndex++) {
            // A row that is missing inside the range gives null here and is skipped.
            Row row = sheet.getRow(rowIndex);
            if (Objects.isNull(row)) {
                continue;
            }
            T t = getT(fieldIndexMap, row, formulaEvaluator);
            ls.add(t);
        }
        return ls;
    }

    private T getT(Map<Integer, String> fieldIndexMap, Row row, FormulaEvaluator formulaEvaluator) {
        // The target class is resolved again for every row from the subclass's generic type
        // argument.
        Class<T> tClass = GenericUtils.getClassGenricType(getClass());
        // A concurrent map rejects null values, which is why only non-null cell values are put;
        // absent fields are simply missing from the map.
        Map<String, Object> tMap = Maps.newConcurrentMap();

        // getLastCellNum is one past the last cell index, or -1 for a row without cells, in which
        // case the loop does not run.
        short cellCount = row.getLastCellNum();
        for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {

            String fieldName = fieldIndexMap.get(cellIndex);
            if (StringUtils.isNotBlank(fieldName)) {
                Cell cell = row.getCell(cellIndex);
                // missing cells are skipped
                Object value = Objects.nonNull(cell) ? getCellValue(formulaEvaluator, cell) : null;
                if (Objects.nonNull(value)) {
                    tMap.put(fieldName, value);
                }
            }
        }

        return ConvertUtils.toBean(tMap, tClass);
    }

    private Object getCellValue(FormulaEvaluator formulaEvaluator, Cell cell) {
        Object value = null;
        // Blank, error and other cell types leave value null, so that field is left out of the
        // map.
        switch (cell.getCellTypeEnum()) {
            case BOOLEAN:
                value = cell.getBooleanCellValue();
                break;
            case STRING:
                value = cell.getStringCellValue();
                break;
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    value = cell.getDateCellValue();
                } else {
                    // Plain numbers come back as double, so a cell showing 42 gives 42.0.
                    value = cell.getNumericCellValue();
                }
                break;
            case FORMULA:
                //处理公式单元
                value = getCellValue(formulaEvaluator, formulaEvaluator.evaluateInCell(cell));
                break;
        }
        return value;
    }

    /**
     * Protected so subclasses can change how header columns map to fields.
     */
    protected Map<Integer, String> fieldIndexMap(Sheet sheet) {

        Map<Integer, String> headerMap = Maps.newConcurrentMap();

        Row row = sheet.getRow(0);
        short cellCount = row.getLastCellNum();
        for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
            Cell cell = row.getCell(cellIndex);

            if (Objects.nonNull(cell)) {
                // Header cells are read as text; POI throws on a numeric header cell.
                String cellvalue = cell.getStringCellValue();
                String field = getField(cellvalue);
                if (StringUtils.isNotEmpty(field)) {
                    headerMap.put(cellIndex, field);
                }
            }
        }
        return headerMap;
    }

    /**
     * 获取 excel header 对应的java字段
     */
    protected abstract String getField(final String cellValue);

}
