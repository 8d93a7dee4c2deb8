/*
 * Generic service layer that forwards each CRUD call to an injected IRepository implementation of
 * type K. Its own logic lies only in query, which copies the condition into a fresh map, and page,
 * which wraps query with PageHelper paging.
 */
package com.gitee.weldarel.starter.repository;

import com.gitee.weldarel.starter.entity.PageData;
import com.gitee.weldarel.starter.entity.Search;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * curd
 */
public class Repository<T, K extends IRepository<T>> {

    @Autowired
    protected K repository;

    public T get(final Object key) {
        return repository.get(key);
    }

    public T findOne(final Object key) {
        return repository.findOne(key);
    }

    public PageData<T> page(Search search) {

        // PageHelper.startPage binds paging to the current thread for the next query run, so query
        // must follow directly; its return value is ignored because the Page object collects the
        // rows.
        Page<T> page = PageHelper.startPage(search.getPageNum(), search.getPageSize());
        query(search.getCondition());

        return PageData.pageData(page.toPageInfo());
    }

    public List<T> query(Map<String, Object> condition) {

        // Copying means a null or empty condition still sends a non-null empty map, and the
        // caller's map is never passed on.
        Map<String, Object> params = new HashMap<>();
        if (MapUtils.isNotEmpty(condition)) {
            params.putAll(condition);
        }
        return repository.query(params);
    }

    public List<T> query() {
        // The raw empty map means no filter conditions.
        return query(MapUtils.EMPTY_MAP);
    }

    public void insert(final T t) {
        repository.insert(t);
    }

    public void batchInsert(final List<T> ts) {
        repository.batchInsert(ts);
    }

    public void update(final T t) {
        repository.update(t);
    }

    public void delete(final Object key) {
        repository.delete(key);
    }
}
