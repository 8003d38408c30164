/*
 * Single shared instance that records the client config and the bound user and tags, and turns
 * each lifecycle call into a log line; nothing is sent over the network. checkInit stores the
 * context. setClientConfig must come before startPush, because startPush reads the config, and no
 * log output appears until a config is set.
 */
package com.ralsaria.tc.passenger.mpush;

import android.content.Context;

import com.mpush.client.ClientConfig;

/**
 * MPush 推送的入口（单例）。保存配置和绑定的账号；推送服务器不可用，不建立连接，只记日志。
 */
public final class MPush {
    public static final MPush I = new MPush();

    private Context ctx;
    private ClientConfig clientConfig;
    private String userId;
    private String tags;

    private MPush() {
    }

    public boolean hasInit() {
        return ctx != null;
    }

    /**
     * 只在第一次调用时保存 Context
     */
    public MPush checkInit(Context context) {
        if (ctx == null) {
            // Keeps the application context rather than the one passed in, so an activity given
            // here is not held.
            ctx = context.getApplicationContext();
        }
        return this;
    }

    /**
     * 配置里的用户和标签就是初始绑定的账号
     */
    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
        // Later bindAccount and unbindAccount change only these copies; the config keeps its
        // original values.
        userId = clientConfig.getUserId();
        tags = clientConfig.getTags();
    }

    public void startPush() {
        log("MPush start, allotServer=%s, userId=%s, tags=%s", clientConfig.getAllotServer(), userId, tags);
    }

    public void stopPush() {
        log("MPush stop");
    }

    public void pausePush() {
        log("MPush pause");
    }

    public void resumePush() {
        log("MPush resume");
    }

    public void bindAccount(String userId, String tags) {
        this.userId = userId;
        this.tags = tags;
        log("MPush bind userId=%s, tags=%s", userId, tags);
    }

    public void unbindAccount() {
        // Logs before clearing, so the line names the account being unbound.
        log("MPush unbind userId=%s", userId);
        userId = null;
        tags = null;
    }

    // 还没有配置时没有 logger，不输出
    private void log(String s, Object... args) {
        if (clientConfig != null) {
            clientConfig.getLogger().i(s, args);
        }
    }
}
