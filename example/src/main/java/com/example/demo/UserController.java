/*
 * Demo /user controller. The starter's Controller supplies CRUD, and this class adds an Excel
 * export of every user and an import of an uploaded workbook. The export writes the columns id,
 * name and age. The import reads that same layout but maps only name and age to fields, so
 * importing an export hands its rows to batchInsert as new users without ids.
 */
package com.example.demo;

import com.gitee.weldarel.starter.controller.Controller;
import com.gitee.weldarel.starter.entity.Result;
import com.gitee.weldarel.starter.poi.ExcelExport;
import com.gitee.weldarel.starter.poi.ExcelImport;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api
@RestController
@RequestMapping("/user")
public class UserController extends Controller<User, UserRepository> {

    private static final List<String> HEADER = Arrays.asList("id", "name", "age");

    /**
     * All users as users.xlsx.
     */
    @GetMapping("/export")
    public void export() {
        new ExcelExport<User>() {
            @Override
            protected List<String> header() {
                return HEADER;
            }

            @Override
            protected String value(String headValue, User user) {
                // A null field is written as an empty string, not as "null".
                Object value = "id".equals(headValue) ? user.getId() : "name".equals(headValue) ? user.getName() : user.getAge();
                return value == null ? "" : value.toString();
            }
        }.excel("users", repository.query());
    }

    /**
     * Inserts the users of an uploaded .xlsx with the export's header.
     */
    @PostMapping("/import")
    public Result importUsers(@RequestParam("file") MultipartFile file) throws IOException {
        List<User> users;
        // try-with-resources closes the upload's stream once parsing ends, before the insert runs.
        try (InputStream in = file.getInputStream()) {
            users = new ExcelImport<User>() {
                @Override
                protected String getField(String cellValue) {
                    // Only the name and age header cells map to fields; id and any other header
                    // give the empty string.
                    return "name".equals(cellValue) || "age".equals(cellValue) ? cellValue : "";
                }
            }.list(in);
        }
        // Every parsed row goes to batchInsert in one call, and the message reports how many rows
        // were parsed.
        repository.batchInsert(users);
        return Result.successMsg("imported " + users.size());
    }
}
