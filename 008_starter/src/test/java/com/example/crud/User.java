/*
 * Test entity. Both constraints share one message, so a null name and an empty name give the same
 * validation error.
 */
package com.example.crud;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
public class User {
    private Long id;
    @NotNull(message = "name is required")
    @Size(min = 1, message = "name is required")
    private String name;
    private String password;
    private Integer age;
}
