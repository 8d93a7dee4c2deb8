/*
 * Demo entity. Only a null name fails validation; an empty name passes.
 */
package com.example.demo;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class User {
    private Long id;
    @NotNull(message = "name is required")
    private String name;
    private Integer age;
}
