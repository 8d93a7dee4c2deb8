/*
 * CRUD contract that Repository delegates to; get and findOne declare their own type parameter, so
 * their result type is inferred.
 */
package com.gitee.weldarel.starter.repository;

import java.util.List;

/**
 * curd
 */
public interface IRepository<T> {
    <T> T get(final Object key);

    <T> T findOne(final Object key);

    List<T> query(final Object condition);

    void insert(final T t);

    void batchInsert(final List<T> ts);

    void update(final T t);

    void delete(final Object key);
}
