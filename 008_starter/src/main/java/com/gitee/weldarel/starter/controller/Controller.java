/*
 * Generic CRUD REST controller: a subclass fixes the entity type T and the repository type R, and
 * Spring injects that repository. Each endpoint forwards its input to one repository call and
 * wraps the outcome in a Result. Insert and update validate the JSON body first and return a
 * failure Result on errors without calling the repository.
 */
package com.gitee.weldarel.starter.controller;

import com.gitee.weldarel.starter.entity.PageData;
import com.gitee.weldarel.starter.entity.Result;
import com.gitee.weldarel.starter.entity.Search;
import com.gitee.weldarel.starter.repository.IRepository;
import com.gitee.weldarel.starter.repository.Repository;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 简单实现
 *
 * @param <T>
 */
public class Controller<T, R extends Repository<T, ? extends IRepository<T>>> {

    @Autowired
    protected R repository;

    /**
     * Literal paths such as /query and /page take precedence over this pattern in Spring's
     * matching, so they are not read as ids.
     */
    @GetMapping("/{id}")
    public Result get(@PathVariable String id) {
        T t = repository.get(id);
        return Result.successData(t);
    }

    @GetMapping("/findOne")
    public Result findOne(@RequestParam Map<String, Object> condition) {
        T t = repository.findOne(condition);
        return Result.successData(t);
    }

    @GetMapping("/query")
    public Result query(@RequestParam Map<String, Object> condition) {
        List<T> list = repository.query(condition);
        return Result.successData(list);
    }

    /**
     * With no annotation, Spring binds Search's properties from the query parameters.
     */
    @GetMapping("/page")
    public Result page(Search search) {
        PageData<T> page = repository.page(search);
        return Result.successData(page);
    }

    @PostMapping("/insert")
    public Result insert(@Valid @RequestBody T t, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return errorResult(bindingResult);
        }
        repository.insert(t);
        // Returns the same object that was passed to insert, so any change the repository made to
        // it appears in the response.
        return Result.successData(t);
    }

    @PutMapping("/update")
    public Result update(@Valid @RequestBody T t, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return errorResult(bindingResult);
        }
        repository.update(t);
        return Result.successMsg("更新成功");
    }

    protected Result errorResult(BindingResult bindingResult) {
        List<ObjectError> errors = bindingResult.getAllErrors();
        // Messages are joined with no separator, so two errors run together in one string;
        // failureMsg also sets HTTP 500.
        String validMsg = errors.stream().map(x -> x.getDefaultMessage()).collect(Collectors.joining());
        return Result.failureMsg(validMsg);
    }

    @DeleteMapping("/delete/{id}")
    public Result delete(@PathVariable String id) {
        repository.delete(id);
        return Result.successMsg("删除成功");
    }

}
