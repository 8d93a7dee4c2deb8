/*
 * Test controller for /user. It inherits the generic CRUD endpoints from the starter's Controller
 * and adds an Excel export, an endpoint that always throws, and an echo of the request body, which
 * the tests call.
 */
package com.example.crud;

import com.gitee.weldarel.starter.controller.Controller;
import com.gitee.weldarel.starter.poi.ExcelExport;

import io.swagger.annotations.Api;

import java.util.Arrays;
import java.util.List;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.jpa.JpaRepositoriesAutoConfiguration;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api
@RestController
@RequestMapping("/user")
public class UserController extends Controller<User, UserRepository> {

    /**
     * Public so the test's ExcelImport can map exactly these header cells back to fields. The
     * export writes its columns in this order.
     */
    public static final List<String> HEADER = Arrays.asList("id", "name", "age");

    /**
     * The Spring Boot entry point that the test starts. JPA repository auto-configuration is
     * switched off because data access goes through MyBatis mappers.
     */
    @SpringBootApplication(exclude = JpaRepositoriesAutoConfiguration.class)
    public static class Application {
    }

    @GetMapping("/export")
    public void export() {
        new ExcelExport<User>() {
            @Override
            protected List<String> header() {
                return HEADER;
            }

            @Override
            protected String value(String headValue, User user) {
                // String.valueOf writes a null id or age as the text "null"; the name is passed
                // through as it is.
                return "id".equals(headValue) ? String.valueOf(user.getId())
                    : "name".equals(headValue) ? user.getName() : String.valueOf(user.getAge());
            }
        }.excel("users", repository.query());
    }

    @GetMapping("/boom")
    public void boom() {
        throw new IllegalStateException("boom");
    }

    /**
     * With no method given, the mapping answers GET and POST alike. An absent body gives null.
     */
    @RequestMapping("/echo")
    public String echo(@RequestBody(required = false) String body) {
        return "echo " + body;
    }
}
