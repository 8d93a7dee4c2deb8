/*
 * Holds one page of results with the total row count and the page count. It is built either from a
 * PageHelper PageInfo or by slicing an in-memory list.
 */
package com.gitee.weldarel.starter.entity;

import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果
 *
 * @param <T>
 */
public class PageData<T> {
    private int pages;
    private long total;
    private List<T> list;

    public static <T> PageData<T> pageData(PageInfo<T> pageInfo) {
        PageData<T> pageData = new PageData<>();
        pageData.setList(pageInfo.getList());
        pageData.setPages(pageInfo.getPages());
        pageData.setTotal(pageInfo.getTotal());
        return pageData;
    }

    /**
     * total is the size of the whole list; pageSize 0 returns every row as a single page.
     */
    public static <T> PageData<T> pageData(List<T> datas, int pageNum, int pageSize) {
        PageData<T> page = new PageData<>();
        int total = datas.size();
        page.setTotal(total);
        List<T> list = new ArrayList<T>();
        if (pageSize == 0) {
            list = datas;
            page.setPages(1);
        } else if (pageNum == 0) {
            page.setPages(total);
        } else {
            // Rounds up, e.g. 25 rows at 10 per page gives 3 pages. For page 3, start is 20, end
            // 30 is capped to 25, and the list holds rows 20 to 24.
            int pages = (int) Math.ceil((double) total / pageSize);
            page.setPages(pages);
            int start = (pageNum - 1) * pageSize;
            // A page past the end leaves the list empty while pages and total still describe the
            // full data.
            if (start < total) {
                int end = start + pageSize;
                if (end > total) {
                    end = total;
                }
                // subList is a view backed by datas, so later structural changes to datas affect
                // it.
                list = datas.subList(start, end);
            }
        }
        page.setList(list);
        return page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
