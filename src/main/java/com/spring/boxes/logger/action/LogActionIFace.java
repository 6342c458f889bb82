/*
 * Sink that receives each completed operation record for storage.
 */
package com.spring.boxes.logger.action;

/**
 * 日志操作记录
 */
public interface LogActionIFace<T extends LogAction> {

    void logger(T logAction);
}
