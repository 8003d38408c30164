// Stand-in for the mpush client's ClientConfig: the served mpush client 0.0.5 lacks setTags and the push
// server can't be had, so this only holds the configuration; no connection is made.
package com.mpush.client;

import com.mpush.api.Logger;

public final class ClientConfig {
    private String allotServer;
    private Logger logger;
    private String userId;
    private String tags;

    public static ClientConfig build() {
        return new ClientConfig();
    }

    // 不建立连接：公钥、设备号、版本和代理用不到
    public ClientConfig setPublicKey(String publicKey) {
        return this;
    }

    public ClientConfig setAllotServer(String allotServer) {
        this.allotServer = allotServer;
        return this;
    }

    public ClientConfig setDeviceId(String deviceId) {
        return this;
    }

    public ClientConfig setClientVersion(String clientVersion) {
        return this;
    }

    public ClientConfig setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    /**
     * 开关交给 setLogger 设置的 logger，所以要在 setLogger 之后调用
     */
    public ClientConfig setLogEnabled(boolean logEnabled) {
        logger.enable(logEnabled);
        return this;
    }

    public ClientConfig setEnableHttpProxy(boolean enableHttpProxy) {
        return this;
    }

    public ClientConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ClientConfig setTags(String tags) {
        this.tags = tags;
        return this;
    }

    public String getAllotServer() {
        return allotServer;
    }

    public Logger getLogger() {
        return logger;
    }

    public String getUserId() {
        return userId;
    }

    public String getTags() {
        return tags;
    }
}
