// Stand-in for the mpush client's logger interface (com.mpush.api.Logger); the served mpush client 0.0.5
// lacks ClientConfig.setTags and the push server can't be had, so the client is replaced here.
package com.mpush.api;

public interface Logger {

    void enable(boolean enabled);

    void i(String s, Object... args);
}
