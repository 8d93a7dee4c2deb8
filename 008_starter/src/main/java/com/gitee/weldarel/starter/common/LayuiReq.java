/*
 * Request for a layui table: a 1-based page number, a page size and a free-form query map. It
 * converts to either a Spring Data Pageable or a Search.
 */
package com.gitee.weldarel.starter.common;

import com.gitee.weldarel.starter.entity.Search;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.Data;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

@ApiModel("layui表格请求结构")
@Data
public class LayuiReq {
    @ApiModelProperty("页码")
    private int page;
    @ApiModelProperty("每页数据量")
    private int limit;
    @ApiModelProperty("查询条件")
    private Map<String, Object> query;

    public static Pageable getPageable(LayuiReq layuiReq) {
        // A limit of zero means no paging: one page holding up to Integer.MAX_VALUE rows.
        if (layuiReq.getLimit() == 0) {
            return new PageRequest(0, Integer.MAX_VALUE);
        } else {
            // Converts layui's 1-based page to Spring's 0-based index, e.g. page 2 with limit 10
            // gives PageRequest(1, 10).
            return new PageRequest(layuiReq.getPage() - 1, layuiReq.getLimit());
        }
    }

    public static Search search(LayuiReq req) {
        Search search = new Search();
        // The page number is copied unchanged, so Search keeps the 1-based numbering.
        search.setPageNum(req.getPage());
        search.setPageSize(req.getLimit());
        search.setCondition(req.getQuery());
        return search;
    }

}
