/*
 * Stand-in for the client description of another module, which is not published: the browser
 * name, the member this library calls.
 */
package com.spring.boxes.dollar.support;

public class ClientValue {

    private final String browserName;

    public ClientValue(String browserName) {
        this.browserName = browserName;
    }

    public String getBrowserName() {
        return browserName;
    }
}
