/*
 * Annotated methods that the logger tests call through the Spring proxy. order throws on a
 * negative id and stores a record, query only logs, and count stores a record using every
 * annotation default.
 */
package com.spring.boxes.logger;

import org.slf4j.event.Level;

/**
 * 测试用业务方法
 */
public class Simple {

    @Logger(value = "下单", level = Level.INFO, storage = true, action = Action.UPDATE, elFetch = "id=#{#id}&name=#{#name}")
    public String order(Integer id, String name) {
        if (id < 0) throw new IllegalArgumentException("id < 0");
        return "ok:" + id;
    }

    @Logger(value = "查询", level = Level.INFO, input = true, output = true, around = false, position = false)
    public int query(int page) {
        return page + 1;
    }

    @Logger(storage = true)
    public int count(int n) {
        return n * 2;
    }
}
