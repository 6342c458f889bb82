package com.spring.boxes.logger;

/**
 * 操作动作
 */
public enum Action {

    /**
     * 插入数据
     */
    INSERT,

    /**
     * 更新数据
     */
    UPDATE,

    /**
     * 删除数据
     */
    DELETE,

    /**
     * 查询
     */
    SELECT;
}
