/*
 * MyBatis mapper for the demo User; all of its methods are inherited from IRepository.
 */
package com.example.demo;

import com.gitee.weldarel.starter.repository.IRepository;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UserMapper extends IRepository<User> {
}
