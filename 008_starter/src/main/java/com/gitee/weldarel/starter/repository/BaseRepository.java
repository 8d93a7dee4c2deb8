/*
 * Shared JPA repository base, kept from becoming a bean by @NoRepositoryBean, adding a list lookup
 * by string id.
 */
package com.gitee.weldarel.starter.repository;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseRepository<T, ID extends Serializable> extends JpaRepository<T, ID> {
    List<T> list(String sqlId);
}
