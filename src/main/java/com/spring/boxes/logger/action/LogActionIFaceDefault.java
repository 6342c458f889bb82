/*
 * Fallback sink that writes each record as JSON to the debug log and does nothing else.
 */
package com.spring.boxes.logger.action;

import cn.hutool.json.JSONUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class LogActionIFaceDefault implements LogActionIFace<LogAction> {

    @Override
    public void logger(LogAction logAction) {
        if (log.isDebugEnabled())
            log.debug("[LogAction]: {}", JSONUtil.toJsonStr(logAction));
    }
}
