package com.gitee.weldarel.starter.entity;

import java.util.Map;

import lombok.Data;

/**
 * 分页查询条件: page number, page size and the query's condition map
 */
@Data
public class Search {
    private int pageNum;
    private int pageSize;
    private Map<String, Object> condition;
}
