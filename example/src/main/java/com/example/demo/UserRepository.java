/*
 * Spring bean that binds the demo User to UserMapper through the starter's generic Repository.
 */
package com.example.demo;

import com.gitee.weldarel.starter.repository.Repository;

@org.springframework.stereotype.Repository
public class UserRepository extends Repository<User, UserMapper> {
}
