/*
 * Stand-in for the request scope of another module, which is not published: the current
 * request's client, the member this library calls.
 */
package com.spring.boxes.dollar.support.scope;

import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;

import com.spring.boxes.dollar.WebUtils;
import com.spring.boxes.dollar.support.ClientValue;

import java.util.Optional;

public final class ScopeKey {

    /**
     * The browser parsed from the current request's User-Agent header; empty outside a request or
     * without that header.
     */
    public static Optional<ClientValue> getClientValue() {
        return Optional.ofNullable(WebUtils.getRequest())
                .map(request -> UserAgentUtil.parse(request.getHeader("User-Agent")))
                .map(UserAgent::getBrowser)
                .map(browser -> new ClientValue(browser.getName()));
    }
}
